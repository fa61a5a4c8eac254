package com.solviren.android.commoncore.dataclient;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.util.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link com.android.volley.Request} extension that parses the JSON into a {@link JSONObject} and then unmarshalls
 * that object to the desired type.
 *
 * @param <T> The type to which the JSON response will be marshalled.
 */
public abstract class UnmarshalledJsonObjectRequest<T> extends JsonRequest<T> {
	/**
	 * Creates a request that performs a GET operation on the URL represented by {@code urlString}, or a POST
	 * operation when {@code requestBody} is not null.
	 *
	 * @param urlString         The endpoint of the service.
	 * @param requestBody       The body of the request
	 * @param responseListener  {@link com.android.volley.Response.Listener Listener} to receive the response
	 * @param errorListener     {@link com.android.volley.Response.ErrorListener ErrorListener} to handle errors.
	 */
	public UnmarshalledJsonObjectRequest(String urlString, String requestBody,
	        Response.Listener<T> responseListener,
	        Response.ErrorListener errorListener) {
		// A null body selects GET and any non-null body selects POST, so an empty string still
		// POSTs. The other constructors all end in the two super calls below.
		this(requestBody == null ? Method.GET : Method.POST, urlString, requestBody, responseListener, errorListener);
	}

	/**
	 * Creates a request that performs a GET operation on the URL represented by
	 * {@code urlString}.
	 *
	 * @param urlString         The endpoint of the service.
	 * @param responseListener  {@link com.android.volley.Response.Listener Listener} to receive the response
	 * @param errorListener     {@link com.android.volley.Response.ErrorListener ErrorListener} to handle errors.
	 */
	public UnmarshalledJsonObjectRequest(String urlString, Response.Listener<T> responseListener,
	        Response.ErrorListener errorListener) {
		// Passing a null body makes the constructor above choose GET.
		this(urlString, null, responseListener, errorListener);
	}

	/**
	 * Creates a request without a body that uses the given http method on the URL represented by
	 * {@code urlString}.
	 *
	 * @param method            The http method to use for the request
	 * @param urlString         The endpoint of the service.
	 * @param responseListener  {@link com.android.volley.Response.Listener Listener} to receive the response
	 * @param errorListener     {@link com.android.volley.Response.ErrorListener ErrorListener} to handle errors.
	 */
	public UnmarshalledJsonObjectRequest(int method, String urlString, Response.Listener<T> responseListener,
	        Response.ErrorListener errorListener) {
		// No body is sent, whatever the method, so a POST built this way goes out empty.
		super(method, urlString, null, responseListener, errorListener);
	}

	/**
	 * Creates a request that uses the given http method on the URL represented by
	 * {@code urlString}.
	 *
	 * @param method            The http method to use for the request
	 * @param urlString         The endpoint of the service.
	 * @param requestBody       The body of the request
	 * @param responseListener  {@link com.android.volley.Response.Listener Listener} to receive the response
	 * @param errorListener     {@link com.android.volley.Response.ErrorListener ErrorListener} to handle errors.
	 */
	public UnmarshalledJsonObjectRequest(int method, String urlString, String requestBody,
	        Response.Listener<T> responseListener,
	        Response.ErrorListener errorListener) {
		super(method, urlString, requestBody, responseListener, errorListener);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// A body that is not a JSON object throws JSONException and ends as an error response,
			// not a success.
			JSONObject jsonObject = VolleyUtil.parseJsonObject(response);
			T unmarshalledResponse = unmarshal(jsonObject);
			return VolleyUtil.responseSuccess(unmarshalledResponse, response);
		} catch (JSONException | UnmarshallingException ex) {
			return VolleyUtil.responseError(ex);
		}
	}

	/**
	 * Subclasses report bad content by throwing UnmarshallingException. This runs inside
	 * parseNetworkResponse on Volley's network thread, not the main thread.
	 */
	protected abstract T unmarshal(JSONObject jsonObject) throws UnmarshallingException;
}
