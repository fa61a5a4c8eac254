package com.solviren.android.commoncore.network.volley;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.solviren.android.commoncore.log.L;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Helper class for {@link com.android.volley.Network} usage.
 */
public class NetworkHelper {

    private static RequestQueue REQUEST_QUEUE;
    /**
     * The supplier acts as a state switch. The initial one builds the queue and then swaps itself
     * for the subsequent one, so later init calls only log a warning. Until init runs,
     * requestQueue() throws.
     */
    private static RequestQueueSupplier REQUEST_QUEUE_SUPPLIER = new InitialRequestQueueSupplier();

    /**
     * Initializes the request queue for use across the app lifetime.
     */
    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Initializes the request queue for all requests.
     * This method allows you to override the logging of the request to use custom data. If using real-time statistics
     * make sure the {@link NetworkLogger#onRequestMade(Request)} returns fast as the calling thread will be blocked
     * before the request is made.
     */
    public static void init(Context context, @Nullable NetworkLogger logger) {
        // The application context is passed because the queue lives for the whole process, and
        // holding an activity context would keep that activity alive.
        REQUEST_QUEUE_SUPPLIER.initRequestQueue(context.getApplicationContext(), logger, null);
    }

    /**
     * Forcefully sets the default request queue, even if one exists already. For any other purposes {@link #init(Context)} should be used.
     */
    public static void forceInit(Context context, RequestQueue requestQueue) {
        // A fresh initial supplier is what lets this call replace an existing queue. The current
        // subsequent supplier would just ignore the request. A queue being replaced is stopped.
        if (REQUEST_QUEUE != null && REQUEST_QUEUE != requestQueue) {
            REQUEST_QUEUE.stop();
        }
        REQUEST_QUEUE_SUPPLIER = new InitialRequestQueueSupplier();
        REQUEST_QUEUE_SUPPLIER.initRequestQueue(context.getApplicationContext(), null, requestQueue);
    }

    public static RequestQueue requestQueue() {
        return REQUEST_QUEUE_SUPPLIER.getRequestQueue();
    }

    /**
     * Volley {@link RequestQueue}s should not be initialized many times.
     */
    private static class SubsequentRequestQueueSupplier implements RequestQueueSupplier {
        @Override
        public void initRequestQueue(Context context, NetworkLogger logger, RequestQueue testRequestQueue) {
            L.w("Request Queue has already been initialized, not reinitializing");
        }

        @Override
        public RequestQueue getRequestQueue() {
            return REQUEST_QUEUE;
        }
    }

    private static class InitialRequestQueueSupplier implements RequestQueueSupplier {

        @Override
        public void initRequestQueue(@NonNull final Context context, @Nullable final NetworkLogger networkLogger, @Nullable RequestQueue testRequestQueue) {
            // A non-null queue passed in is used as is; otherwise a default Volley queue is built.
            // The supplier swap follows, so a failure while building leaves init retryable.
            REQUEST_QUEUE = testRequestQueue == null ? createDefaultQueue(context, networkLogger) : testRequestQueue;
            REQUEST_QUEUE_SUPPLIER = new SubsequentRequestQueueSupplier();
        }

        private RequestQueue createDefaultQueue(@NonNull final Context context, @Nullable final NetworkLogger networkLogger) {
            return Volley.newRequestQueue(context, new HurlStack() {
                @Override
                public HttpResponse performRequest(@NonNull Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
                    // This runs on the network thread before the request is sent, so a slow logger
                    // delays every request.
                    notifyNetworkLogger(networkLogger, request);
                    // Timing starts after onRequestMade, so logger time is excluded from latency.
                    // If performRequest throws, no response statistics are reported.
                    long start = System.nanoTime();
                    HttpResponse response = super.performRequest(request, additionalHeaders);
                    notifyNetworkLogger(networkLogger, request, response, start);
                    return response;
                }
            });
        }

        @Override
        public RequestQueue getRequestQueue() {
            // Access before init fails fast instead of returning a null queue.
            throw new IllegalStateException("Request Queue cannot be used before it is initialised");
        }

        private void notifyNetworkLogger(@Nullable NetworkLogger networkLogger, @NonNull Request request) {
            if (networkLogger != null) {
                try {
                    networkLogger.onRequestMade(request);
                } catch (Exception e) {
                    L.e("encountered exception while logging network request", e);
                }
            }

        }

        private void notifyNetworkLogger(@Nullable NetworkLogger networkLogger, @NonNull Request request, @NonNull HttpResponse response, long beforeRequest) {
            if (networkLogger != null) {
                try {
                    // Latency is the nanoTime difference around performRequest only, so it is
                    // unaffected by wall-clock changes.
                    ResponseStatistics stats = new ResponseStatistics.Builder(response.getStatusLine().getStatusCode(),
                                                                              System.nanoTime() - beforeRequest,
                                                                              Uri.parse(request.getUrl())).build();
                    networkLogger.onResponseReceived(stats);
                } catch (Exception e) {
                    L.e("encountered exception while logging network request", e);
                }
            }
        }
    }

    private interface RequestQueueSupplier {
        void initRequestQueue(@NonNull Context context, @Nullable NetworkLogger networkLogger, @Nullable RequestQueue testRequestQueue);
        RequestQueue getRequestQueue();
    }
}
