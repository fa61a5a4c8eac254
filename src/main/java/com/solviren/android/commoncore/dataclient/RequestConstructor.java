package com.solviren.android.commoncore.dataclient;

import com.android.volley.Request;
import com.android.volley.Response;

import java.net.URL;

/**
 * Builds the {@link Request} for a URL and its request data.
 */
public interface RequestConstructor<RequestDataType, ResponseDataType> {

    Request<?> newRequest(URL url, RequestDataType requestData,
            Response.Listener<ResponseDataType> responseListener, Response.ErrorListener errorListener);
}
