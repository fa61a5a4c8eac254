/*
 * Holds one point of interest on the map: its name, id and position, checked once in the
 * constructor and then only read back through the getters.
 */
package com.solviren.mapping.utils;

import android.support.annotation.NonNull;

import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;

public class PoiOnMapData {

    @NonNull
    private String mName;

    @NonNull
    private String mId;

    @NonNull
    private LatLng mLatLng;

    public PoiOnMapData(@NonNull String name, @NonNull String id, @NonNull LatLng latLng) {
        ParamUtil.validateParamsNotNull(name, id, latLng);
        // Null is rejected before the blank check runs, so each stored string is non-null and not
        // blank.
        ParamUtil.validateParamsNotBlank(name, id);
        mName = name;
        mId = id;
        mLatLng = latLng;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public LatLng getLatLng() {
        return mLatLng;
    }
}
