package com.solviren.android.commoncore.dataclient;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.util.FileUtil;
import com.solviren.android.commoncore.util.VolleyUtil;

import java.io.File;

/**
 * Subclasses {@link UnmarshalledJsonObjectRequest} to additionally store the results of successfully processed responses
 * to a file in local storage.  No attempt is made to cache or prune these responses.  It is the responsibility of the
 * consumer of subclasses to do so.
 *
 * @param <T> The type of object to which the parsed response is marshalled.
 */
public abstract class StoredUnmarshalledJsonObjectRequest<T> extends UnmarshalledJsonObjectRequest<T> {
    public StoredUnmarshalledJsonObjectRequest(Uri uri, String requestBody,
            @NonNull Response.Listener<T> responseListener, @Nullable Response.ErrorListener errorListener) {
        super(uri.toString(), requestBody, responseListener, errorListener);
    }

    public StoredUnmarshalledJsonObjectRequest(int method, Uri uri, String requestBody,
            @NonNull Response.Listener<T> responseListener, @Nullable Response.ErrorListener errorListener) {
        super(method, uri.toString(), requestBody, responseListener, errorListener);
    }

    /**
     * File in which responses will be stored.
     *
     * @return The file to store response data.  Returning null will cause the response data
     *         <strong>not</strong> to be stored and will result in the response being handled as an error.
     */
    protected abstract File getStorageFile();

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Only a successful parse is stored. Parse errors are returned as they are and leave the
        // file untouched.
        Response<T> parsedResponse = super.parseNetworkResponse(response);
        if (parsedResponse.isSuccess()) {
            // The stored content is the raw response body, not the unmarshalled object.
            String content = VolleyUtil.parseString(response);
            if (!storeResponse(content)) {
                // A failed store turns a successful parse into an error, so the response listener
                // is never called for it.
                parsedResponse = VolleyUtil.responseError(
                        new Exception("unable to store response in " + getStorageFile()));
            }
        }

        return parsedResponse;
    }

    private boolean storeResponse(String content) {
        File storageFile = getStorageFile();
        if (storageFile == null) {
            L.e("no storage file location specified");
            return false;
        }

        // The absolute form gives a parent even for a bare relative file name. The mkdirs result
        // is ignored because a failed write is reported by writeToFile.
        File parent = storageFile.getAbsoluteFile().getParentFile();
        if (parent != null) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }

        return FileUtil.writeToFile(content, storageFile, true);
    }
}
