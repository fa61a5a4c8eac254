package com.solviren.android.commoncore.dataclient;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.solviren.android.commoncore.marshalling.Unmarshaller;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.util.VolleyUtil;

import java.net.URL;

/**
 * A {@link com.android.volley.Request} extension that parses the response into a string and then unmarshals that
 * string to the desired type.
 *
 * @param <T> The type to which the string response will be unmarshalled.
 */
public abstract class StringUnmarshallingRequest<T> extends JsonRequest<T> {
    /**
     * Unmarshaller used to unmarshall responses.
     */
    private final Unmarshaller<String, T> mUnmarshaller;

    public StringUnmarshallingRequest(URL url, String requestBody, Unmarshaller<String, T> unmarshaller,
            Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        // A null body means GET and any other body means POST, so an empty string still sends a
        // POST.
        this(requestBody == null ? Method.GET : Method.POST,
                url,
                requestBody,
                unmarshaller,
                responseListener,
                errorListener);
    }

    public StringUnmarshallingRequest(int method, URL url, String requestBody, Unmarshaller<String, T> unmarshaller,
            Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(method, url.toString(), requestBody, responseListener, errorListener);
        mUnmarshaller = unmarshaller;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String rawResponse = VolleyUtil.parseString(networkResponse);
            // Only UnmarshallingException is turned into an error response. Any other exception
            // from the unmarshaller leaves this method uncaught.
            T response = mUnmarshaller.unmarshal(rawResponse);
            return VolleyUtil.responseSuccess(response, networkResponse);
        } catch (UnmarshallingException ex) {
            return VolleyUtil.responseError(ex);
        }
    }
}
