/*
 * Helpers for Volley request subclasses. They decode a NetworkResponse body to a String or
 * JSONObject, and wrap a parsed result or a failure as a Response. Success carries cache headers
 * parsed from the same response, and failure wraps the exception in a ParseError.
 */
package com.solviren.android.commoncore.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class VolleyUtil {

    private VolleyUtil() {}

    /**
     * @return the body decoded with the charset of the response headers (ISO-8859-1 by default).
     */
    public static String parseString(NetworkResponse response) {
        try {
            // parseCharset reads the charset parameter of the Content-Type header.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            return new String(response.data);
        }
    }

    public static JSONObject parseJsonObject(NetworkResponse response) throws JSONException {
        // Throws JSONException when the body is not a JSON object, for example an array or an
        // empty body.
        return new JSONObject(parseString(response));
    }

    public static <T> Response<T> responseSuccess(T result, NetworkResponse response) {
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    public static <T> Response<T> responseError(Exception exception) {
        return Response.error(new ParseError(exception));
    }
}
