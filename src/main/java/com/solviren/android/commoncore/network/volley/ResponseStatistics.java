package com.solviren.android.commoncore.network.volley;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Represents statistics for a Volley request.
 */
public class ResponseStatistics {

    @NonNull private final Uri mUri;
    @Nullable private final String mBody;
    private final int mStatusCode;
    /**
     * Held as seconds; the Builder converts from nanoseconds.
     */
    private final float mLatencySeconds;


    private ResponseStatistics(int statusCode, float latencySeconds, Uri uri, String body) {
        mStatusCode = statusCode;
        mLatencySeconds = latencySeconds;
        mUri = uri;
        mBody = body;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public float getLatency() {
        return mLatencySeconds;
    }

    /**
     * Returns the requesting URI of this response.
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * Returns the body of this response if it was {@link Builder#addBody(String) added}.
     * @return the response body or null if it was not added
     */
    @Nullable
    public String getBody() {
        return mBody;
    }

    /**
     * Builder for {@link ResponseStatistics}.
     */
    public static class Builder {
        private static final int SECONDS_IN_NS = 1000000000;
        private final int mStatusCode;
        private final Uri mUri;
        private final float mLatencySeconds;
        /**
         * Stays null unless addBody is called, and getBody then returns null.
         */
        private String mBody;

        public Builder(int statusCode, long latencyNanos, Uri uri) {
            mStatusCode = statusCode;
            // The cast to float comes before the division so the fraction is kept. For example,
            // 250,000,000 ns gives 0.25. Integer division would give 0.
            mLatencySeconds = (float) latencyNanos / SECONDS_IN_NS;
            mUri = uri;
        }

        /**
         * Adds the response body to the statistics. This should only be used when it will not cause excessive memory usage.
         * Be wary of streaming use cases where large amounts of data can be downloaded. The application may fail due to out of memory errors.
         */
        public Builder addBody(String responseBody) {
            mBody = responseBody;
            return this;
        }

        public ResponseStatistics build() {
            return new ResponseStatistics(mStatusCode, mLatencySeconds, mUri, mBody);
        }

    }
}
