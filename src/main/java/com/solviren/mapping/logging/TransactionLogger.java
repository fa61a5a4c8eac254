/*
 * Sends usage log requests carrying the app key, device id, an SDK version string, the current
 * style type, a map scale and the centre coordinate. logInitializationRender sets
 * mFirstFrameRendered once and logs that frame, and logApiTransaction sends only after that flag
 * is set. Each request goes through TransactionLogPerformer. setNewStyles swaps the style source,
 * so later logs report the new style.
 */
package com.solviren.mapping.logging;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.logging.network.TransactionLogClient;
import com.solviren.mapping.logging.network.TransactionLogPerformer;
import com.solviren.mapping.styles.MapStyles;
import com.solviren.mapping.utils.AppVersionUtil;

/**
 * Responsible for logging the first frame rendered, and each api transaction.
 */
public class TransactionLogger {

    private static final String SDK_VERSION_NAME_PREFIX = "MapQuestMaps_Android";

    @NonNull
    private MapStyles mStyleMapping;
    @NonNull
    private final String mMapQuestAppKey;
    @NonNull
    private final TransactionLogPerformer mPerformer;
    @NonNull
    private final String mDeviceId;
    @Nullable
    private String mVersionName;

    private boolean mFirstFrameRendered;

    public TransactionLogger(@NonNull MapStyles mapStyles, @NonNull String mapQuestAppKey, @NonNull Context context) {
        ParamUtil.validateParamNotBlank(mapQuestAppKey);
        ParamUtil.validateParamsNotNull(mapStyles, context);
        mStyleMapping = mapStyles;
        mMapQuestAppKey = mapQuestAppKey;
        // The version string joins the fixed prefix, the SDK version after "/", and the app name
        // and app version name separated by "/".
        mVersionName = SDK_VERSION_NAME_PREFIX + "/2.0.10-"
                + AppVersionUtil.getAppName(context) + "/"
                + AppVersionUtil.getAppVersionName(context);
        // The device id is read once from Settings.Secure.ANDROID_ID and reused for every request.
        mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mPerformer = new TransactionLogPerformer();
    }

    public void setNewStyles(MapStyles mapStyles) {
        mStyleMapping = mapStyles;
    }

    public void logApiTransaction(double zoomLevel, LatLng centerCoordinate) {
        if (mFirstFrameRendered) {
            // The fractional zoom is turned into a whole-number scale, which is sent as text.
            int scale = scaleFromZoomLevel(zoomLevel);
            sendTransactionLogRequest(scale, centerCoordinate);
        }
        /* Nothing is logged until the first frame has been rendered; that frame is logged by
         * logInitializationRender. */
    }

    /**
     * Logs the first rendered frame once; later calls do nothing.
     */
    public void logInitializationRender(double zoomLevel, LatLng centerCoordinate) {
        if (!mFirstFrameRendered) {
            // The flag is set before the call so that logApiTransaction passes its check and
            // actually sends the first frame.
            mFirstFrameRendered = true;
            logApiTransaction(zoomLevel, centerCoordinate);
        }
    }

    /**
     * Both callbacks are empty, so the outcome of a log request, success or failure, has no effect
     * on the caller.
     */
    private void sendTransactionLogRequest(int scale, LatLng centerCoordinate) {
        mPerformer.makeTransactionLogRequest(new TransactionLogClient.TransactionLogInfo.Builder()
                .setApiKey(mMapQuestAppKey)
                .setDeviceId(mDeviceId)
                .setSdkVersion(mVersionName)
                .setStyleType(mStyleMapping.getCurrentMappingType())
                .setScale(String.valueOf(scale))
                .setLatLng(centerCoordinate)
                .build(), new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                //Do nothing
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Do nothing
            }
        });
    }

    /**
     * The zoom is rounded to the nearest level and looked up. From level 1 upward, each value is
     * the previous one halved with the fraction dropped, and levels 0 and 1 share a value. Any
     * level outside 0 to 18 yields 0. For example, 12.4 rounds to 12 and gives 108335, while 18.6
     * rounds to 19 and gives 0.
     */
    private int scaleFromZoomLevel(double zoomLevel) {
        int roundedLevel = (int) Math.round(zoomLevel);

        switch (roundedLevel) {
            case 0:
                return 221871572;
            case 1:
                return 221871572;
            case 2:
                return 110935786;
            case 3:
                return 55467893;
            case 4:
                return 27733946;
            case 5:
                return 13866973;
            case 6:
                return 6933486;
            case 7:
                return 3466743;
            case 8:
                return 1733371;
            case 9:
                return 866685;
            case 10:
                return 433342;
            case 11:
                return 216671;
            case 12:
                return 108335;
            case 13:
                return 54167;
            case 14:
                return 27083;
            case 15:
                return 13541;
            case 16:
                return 6770;
            case 17:
                return 3385;
            case 18:
                return 1692;
            default:
                return 0;
        }
    }
}
