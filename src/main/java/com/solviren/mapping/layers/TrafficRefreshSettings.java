/*
 * Fluent settings whose build method picks the tracker type. Setting interiorPadding selects a
 * PreciseMapTracker; otherwise an ImpreciseMapTracker gets only the exterior padding and refresh
 * duration. Unset fields default to padding 0, zoom threshold 0 and a null duration.
 */
package com.solviren.mapping.layers;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;

public class TrafficRefreshSettings {
    private int mExteriorPadding;
    /**
     * This is an Integer so that null can mean "not set", which is what build tests.
     */
    private Integer mInteriorPadding;
    private float mZoomThreshold;
    private Long mRefreshDuration;

    public TrafficRefreshSettings exteriorPadding(int padding) {
        mExteriorPadding = padding;
        return this;
    }

    public TrafficRefreshSettings interiorPadding(int padding) {
        mInteriorPadding = padding;
        return this;
    }

    public TrafficRefreshSettings zoomThreshold(float threshold) {
        mZoomThreshold = threshold;
        return this;
    }

    public TrafficRefreshSettings refreshDuration(long duration) {
        mRefreshDuration = duration;
        return this;
    }

    MapTracker build(MapboxMap mapboxMap, MapView mapView, MapTracker.MapExtentChangeListener listener) {
        if (mInteriorPadding != null) {
            // The precise tracker rejects a zoom threshold that is not positive, so zoomThreshold
            // must be set whenever interiorPadding is.
            return new PreciseMapTracker(mapboxMap, mapView, listener, mExteriorPadding, mInteriorPadding, mZoomThreshold, mRefreshDuration);
        } else {
            return new ImpreciseMapTracker(mapboxMap, mapView, listener, mExteriorPadding, mRefreshDuration);
        }
    }
}
