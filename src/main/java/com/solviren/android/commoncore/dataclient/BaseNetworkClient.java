package com.solviren.android.commoncore.dataclient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solviren.android.commoncore.network.volley.NetworkHelper;

import java.net.URL;

/**
 * <p/>
 * Provides an implementation of {@link NetworkClient} which defers to a {@link RequestConstructor} to create {@link
 * Request} instances.
 * </p>
 *
 * @param <RequestDataType>  The type of object which is transformed into the request's HTTP body.
 * @param <ResponseDataType> The type of object to which the response's HTTP body will unmarshall.
 */
public abstract class BaseNetworkClient<RequestDataType, ResponseDataType>
        implements NetworkClient<RequestDataType, ResponseDataType>,
        RequestConstructor<RequestDataType, ResponseDataType> {

    @Override
    public Request<?> issueRequest(URL url, Response.Listener<ResponseDataType> responseListener) {
        // The cast pins this call to the error-listener overload; a bare null third argument could
        // also fit the request-data overload.
        return issueRequest(url, responseListener, (Response.ErrorListener) null);
    }

    @Override
    public Request<?> issueRequest(URL url, Response.Listener<ResponseDataType> responseListener, Response
            .ErrorListener errorListener) {
        // Null request data; the request constructor decides what a missing body means.
        return issueRequest(url, null, responseListener, errorListener);
    }

    @Override
    public Request<?> issueRequest(URL url, RequestDataType requestData, Response.Listener<ResponseDataType>
            responseListener) {
        return issueRequest(url, requestData, responseListener, null);
    }

    @Override
    public Request<?> issueRequest(URL url, RequestDataType requestData, Response.Listener<ResponseDataType>
            responseListener, Response.ErrorListener errorListener) {
        // All the URL overloads end here. The request is built by this class's own
        // RequestConstructor side before it is enqueued.
        Request<?> request = newRequest(url, requestData, responseListener, errorListener);
        return issueRequest(request);
    }

    /**
     * Enqueues the given request on the network queue.
     *
     * @param request
     *         The request to issue.
     *
     * @return The request enqueued to the network queue.
     */
    @Override
    public Request<?> issueRequest(Request<?> request) {
        return enqueueRequest(request);
    }

    @Override
    public RequestQueue getRequestQueue() {
        // enqueueRequest goes through this method, so a subclass that overrides it sends every
        // request to its own queue instead of the shared one.
        return NetworkHelper.requestQueue();
    }

    protected Request<?> enqueueRequest(Request<?> request) {
        RequestQueue queue = getRequestQueue();
        return queue.add(request);
    }
}
