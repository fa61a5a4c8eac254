/*
 * Turns a TransactionLogInfo into a Volley GET request whose URL is the endpoint plus query
 * parameters. The parameters are transaction type, key, device id, style logging key, scale, SDK
 * version, latitude, longitude and the current time in seconds. The URL overload parses its
 * argument into a Uri and reuses the Uri overload. TransactionLogRequest reports success without
 * parsing the response body. TransactionLogInfo is built through its Builder, which validates in
 * its setters, and the private constructor validates again.
 */
package com.solviren.mapping.logging.network;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.android.commoncore.dataclient.BaseNetworkClient;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.commoncore.util.VolleyUtil;
import com.solviren.mapping.styles.MapStyles;

import java.net.URL;
import java.util.concurrent.TimeUnit;

public class TransactionLogClient extends BaseNetworkClient<TransactionLogClient.TransactionLogInfo, Void> {

    /**
     * These keys are the query parameter names in the request URL, so renaming one changes what
     * the endpoint receives.
     */
    private static final String SCALE_PARAM_KEY = "s";
    private static final String LAT_PARAM_KEY = "lat";
    private static final String LNG_PARAM_KEY = "lng";
    private static final String STYLE_TYPE_PARAM_KEY = "t";
    private static final String SDK_VERISON_PARAM_KEY = "v";
    private static final String TIMESTAMP_PARAM_KEY = "timestamp";
    private static final String TRANSACTION_TYPE_PARAM_KEY = "transaction";
    private static final String TRANSACTION_TYPE_PARAM_VALUE = "log";
    private static final String DEVICE_ID_PARAM_KEY = "id";
    private static final String API_KEY_PARAM_KEY = "key";

    public Request<?> newRequest(Uri uri, TransactionLogInfo requestParams,
                                 Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // The full query string is built before the request object exists, so the request sees
        // only a finished URL string.
        return new TransactionLogRequest(buildUri(uri, requestParams).toString(), listener,
                errorListener);
    }

    @Override
    public Request<?> newRequest(URL url, TransactionLogInfo requestParams, Response.Listener<Void> listener,
                                 Response.ErrorListener errorListener) {
        return newRequest(Uri.parse(url.toString()), requestParams, listener, errorListener);
    }

    private Uri buildUri(Uri endpoint, TransactionLogInfo requestParams) {
        // Parameters are appended in a fixed order through Uri.Builder, which encodes each value.
        return endpoint.buildUpon()
                .appendQueryParameter(TRANSACTION_TYPE_PARAM_KEY, TRANSACTION_TYPE_PARAM_VALUE)
                .appendQueryParameter(API_KEY_PARAM_KEY, requestParams.getApiKey())
                .appendQueryParameter(DEVICE_ID_PARAM_KEY, requestParams.getDeviceId())
                .appendQueryParameter(STYLE_TYPE_PARAM_KEY, requestParams.getStyleTypeValue())
                .appendQueryParameter(SCALE_PARAM_KEY, requestParams.getScale())
                .appendQueryParameter(SDK_VERISON_PARAM_KEY, requestParams.getSdkVersion())
                .appendQueryParameter(LAT_PARAM_KEY, String.valueOf(requestParams.getLatLng().getLatitude()))
                .appendQueryParameter(LNG_PARAM_KEY, String.valueOf(requestParams.getLatLng().getLongitude()))
                .appendQueryParameter(TIMESTAMP_PARAM_KEY, String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())))
                .build();
    }

    /**
     * A GET request whose success path carries no payload.
     */
    private static class TransactionLogRequest extends Request<Void> {
        @NonNull
        private final Response.Listener<Void> mListener;

        public TransactionLogRequest(@NonNull String requestUrl, @NonNull Response.Listener<Void> listener,
                                     Response.ErrorListener errorListener) {
            // The error listener goes to Volley's base Request. The success listener is kept here
            // because deliverResponse must call it itself.
            super(Method.GET, requestUrl, errorListener);
            ParamUtil.validateParamNotNull(listener);
            mListener = listener;
        }

        @Override
        protected Response<Void> parseNetworkResponse(NetworkResponse response) {
            // The response body is never parsed; every network response that reaches this method
            // counts as success, with a null result.
            return VolleyUtil.responseSuccess(null, response);
        }

        @Override
        protected void deliverResponse(Void response) {
            mListener.onResponse(response);
        }
    }

    public static class TransactionLogInfo {
        @NonNull
        private final String mApiKey;
        @NonNull
        private final MapStyles.Type mStyleType;
        @NonNull
        private final String mScale;
        @Nullable
        private final String mSdkVersion;
        @NonNull
        private final LatLng mLatLng;
        @NonNull
        private final String mDeviceId;

        /**
         * The checks are repeated here because build() can run before every setter has been
         * called, which would leave Builder fields null. The SDK version is the only value allowed
         * to be absent.
         */
        private TransactionLogInfo(@NonNull String apiKey, @NonNull String deviceId,
                                   @NonNull MapStyles.Type styleType, @NonNull String scale,
                                   @Nullable String sdkVersion, @NonNull LatLng latLng) {
            ParamUtil.validateParamsNotBlank(apiKey, deviceId, scale);
            ParamUtil.validateParamsNotNull(latLng, styleType);
            mApiKey = apiKey;
            mDeviceId = deviceId;
            mStyleType = styleType;
            mScale = scale;
            mSdkVersion = sdkVersion;
            mLatLng = latLng;
        }

        public @NonNull
        String getApiKey() {
            return mApiKey;
        }

        public @NonNull
        String getDeviceId() {
            return mDeviceId;
        }

        /**
         * This returns the style's logging key rather than the enum itself; that key is what is
         * sent as the "t" parameter.
         */
        public String getStyleTypeValue() {
            return mStyleType.getLoggingKey();
        }

        public @NonNull
        String getScale() {
            return mScale;
        }

        public @Nullable
        String getSdkVersion() {
            return mSdkVersion;
        }

        public @NonNull
        LatLng getLatLng() {
            return mLatLng;
        }

        public static class Builder {
            private String mApiKey;
            private String mDeviceId;
            private MapStyles.Type mStyleType;
            private String mScale;
            @Nullable
            private String mSdkVersion;
            private LatLng mLatLng;

            public Builder() {
            }

            public TransactionLogInfo build() {
                // The constructor performs final validation, so a Builder missing the key, device
                // id, scale, style or coordinate fails here rather than producing a partial
                // request.
                return new TransactionLogInfo(mApiKey, mDeviceId, mStyleType, mScale, mSdkVersion, mLatLng);
            }

            public Builder setApiKey(@NonNull String apiKey) {
                ParamUtil.validateParamsNotBlank(apiKey);
                mApiKey = apiKey;
                return this;
            }

            public Builder setDeviceId(@NonNull String deviceId) {
                ParamUtil.validateParamsNotBlank(deviceId);
                mDeviceId = deviceId;
                return this;
            }

            /**
             * No check is made here; a null style is rejected by the constructor when build()
             * runs.
             */
            public Builder setStyleType(@NonNull MapStyles.Type mapStyle) {
                mStyleType = mapStyle;
                return this;
            }

            public Builder setScale(@NonNull String scale) {
                ParamUtil.validateParamsNotBlank(scale);
                mScale = scale;
                return this;
            }

            /**
             * A null argument is ignored and the previous value is kept, which is null unless an
             * earlier call set one.
             */
            public Builder setSdkVersion(@Nullable String sdkVersion) {
                if (sdkVersion != null) {
                    mSdkVersion = sdkVersion;
                }
                return this;
            }

            public Builder setLatLng(@NonNull LatLng latLng) {
                ParamUtil.validateParamsNotNull(latLng);
                mLatLng = latLng;
                return this;
            }
        }
    }
}
