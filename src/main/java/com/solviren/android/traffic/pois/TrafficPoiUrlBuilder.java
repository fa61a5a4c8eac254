/*
 * Builds the request URL for a traffic POI query. A subclass supplies the base Uri through
 * buildUri(), and buildUriString() appends the stored bounding box as one "boundingBox" query
 * parameter.
 */
package com.solviren.android.traffic.pois;

import android.net.Uri;

import com.solviren.android.commoncore.log.HockeyAppLogger;
import com.solviren.android.commoncore.log.HockeyAppLoggingException;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.traffic.config.ConfigProvider;

public abstract class TrafficPoiUrlBuilder {

    protected ConfigProvider mConfigProvider;
    protected BoundingBox mBoundingBox;

    public TrafficPoiUrlBuilder(ConfigProvider configProvider, BoundingBox boundingBox) {
        ParamUtil.validateParamsNotNull(configProvider, boundingBox);
        mConfigProvider = configProvider;
        mBoundingBox = boundingBox;
    }

    /**
     * If a NullPointerException arises anywhere in the chain, including buildUri() returning null,
     * this logs it and returns null instead of throwing, so callers must handle a null URL.
     */
    public String buildUriString() {
        try {
            return buildUri().buildUpon()
                    .appendQueryParameter("boundingBox",  formatBoundingBox())
                    .build().toString();
        } catch (NullPointerException e) {
            HockeyAppLogger.logException(new HockeyAppLoggingException("Error accessing config values from traffic url builder"));
            return null;
        }
    }

    protected abstract Uri buildUri();

    /**
     * Joins the upper-left corner, then the lower-right corner, as latitude,longitude pairs. For
     * example, corners (47.6, -122.4) and (47.5, -122.3) give "47.6,-122.4,47.5,-122.3".
     */
    private String formatBoundingBox() {
        String upperLeftString = (mBoundingBox.getUpperLeft().getLatitude() + "," + mBoundingBox.getUpperLeft().getLongitude());
        String lowerRightString = ("," + mBoundingBox.getLowerRight().getLatitude() + "," + mBoundingBox.getLowerRight().getLongitude());
        return upperLeftString + lowerRightString;
    }
}
