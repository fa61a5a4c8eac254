package com.solviren.android.traffic.pois;

import com.solviren.android.commoncore.model.LatLng;

/**
 * Base class for traffic POI data that is displayed by the app (incidents, etc).
 */
public abstract class TrafficPoiData {

    protected final String mId;
    protected final LatLng mGeoPoint;

    /**
     * Neither value is checked here; subclasses set the rules, as Incident's builder rejects a
     * blank id but accepts a null point.
     */
    public TrafficPoiData(String id, LatLng geoPoint) {
        mId = id;
        mGeoPoint = geoPoint;
    }

    public String getId() {
        return mId;
    }

    public LatLng getGeoPoint() {
        return mGeoPoint;
    }

}
