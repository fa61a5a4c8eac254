/*
 * Declares how callers send Volley requests: pass a URL, optionally with request data and an error
 * listener, or pass a ready-built Request. Every overload returns a Request.
 */
package com.solviren.android.commoncore.dataclient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.net.URL;

/**
 * Issues requests on a {@link RequestQueue}.
 */
public interface NetworkClient<RequestDataType, ResponseDataType> {

    Request<?> issueRequest(URL url, Response.Listener<ResponseDataType> responseListener);

    /**
     * Takes an error listener as well as the response listener.
     */
    Request<?> issueRequest(URL url, Response.Listener<ResponseDataType> responseListener,
            Response.ErrorListener errorListener);

    /**
     * requestData has the RequestDataType of the implementing client.
     */
    Request<?> issueRequest(URL url, RequestDataType requestData,
            Response.Listener<ResponseDataType> responseListener);

    Request<?> issueRequest(URL url, RequestDataType requestData,
            Response.Listener<ResponseDataType> responseListener, Response.ErrorListener errorListener);

    /**
     * Accepts a request the caller has already built, instead of building one from a URL.
     */
    Request<?> issueRequest(Request<?> request);

    /**
     * The queue these requests go on.
     */
    RequestQueue getRequestQueue();
}
