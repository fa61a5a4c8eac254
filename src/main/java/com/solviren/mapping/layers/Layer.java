package com.solviren.mapping.layers;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * A map layer whose data follows the visible part of the map; driven by a {@link LayerController}.
 */
public interface Layer {

    /**
     * The visible map changed, or its data is due for a refresh.
     */
    void onRefresh(VisibleRegion visibleRegion, LatLng cameraTarget, double zoomLevel);

    void onActivate();

    void onDeactivate();
}
