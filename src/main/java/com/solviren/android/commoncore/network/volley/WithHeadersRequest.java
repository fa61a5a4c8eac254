package com.solviren.android.commoncore.network.volley;

import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Request that returns the response headers together with the parsed response.
 * <p>
 * The response is delivered as a pair of the response headers and the value returned by
 * {@link #extractResponse(byte[])}.
 */
public abstract class WithHeadersRequest<T> extends Request<Pair<Map<String, String>, T>> {
    /**
     * Called only from deliverResponse, after parseNetworkResponse has succeeded.
     */
    private Response.Listener<Pair<Map<String, String>, T>> mSuccessListener;


    /**
     * Creates a new request with the given method.
     *
     * @param method the request {@link Method} to use
     * @param url URL to fetch
     * @param listener Listener to receive the headers and the parsed response
     * @param errorListener Error listener, or null to ignore errors
     */
    public WithHeadersRequest(int method, String url,
            Response.Listener<Pair<Map<String, String>, T>> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mSuccessListener = listener;
    }

    /**
     * Subclasses must implement this to parse the raw network response and return an appropriate
     * parsed type. This method will be called from a worker thread. Throwing an exception results
     * in a {@link ParseError}.
     * @param content Response from the network
     * @return The parsed response
     */
    public abstract T extractResponse(byte[] content) throws Exception;

    @Override
    protected void deliverResponse(Pair<Map<String, String>, T> response) {
        // Runs on the thread Volley delivers responses on, not the worker thread that parsed.
        mSuccessListener.onResponse(response);
    }

    @Override
    protected Response<Pair<Map<String, String>, T>> parseNetworkResponse(NetworkResponse response) {
        T parsedResponse;
        try {
            // Any exception from extractResponse, runtime ones included, becomes a ParseError for
            // the error listener. The success listener is then not called.
            parsedResponse = extractResponse(response.data);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }

        // The headers map is passed through as Volley supplied it. The cache entry comes from
        // those headers, so the result can be cached under Volley's rules.
        return Response.success(Pair.create(response.headers, parsedResponse),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
