/*
 * Connects a Layer to the MapTracker chosen by TrafficRefreshSettings, so the layer is refreshed
 * whenever the tracker reports an extent change. activate and deactivate are guarded by
 * mLayerActive, so repeated calls do nothing. refresh forces a notification only while the layer
 * is active.
 */
package com.solviren.mapping.layers;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;

public class LayerController {
    private Layer mLayer;
    private MapTracker mMapTracker;
    private boolean mLayerActive;

    public LayerController(final MapboxMap map, MapView mapView, final Layer layer, TrafficRefreshSettings settings) {
        mLayer = layer;
        // The settings decide whether this tracker is a PreciseMapTracker or an
        // ImpreciseMapTracker.
        mMapTracker = settings.build(map, mapView, new MapTracker.MapExtentChangeListener() {
            @Override
            public void onMapExtentChanged(LatLngExtent newMapExtent, double currentZoomLevel) {
                // The reported extent is ignored. The map's projection and camera are read
                // directly, so the layer receives the exact visible region, centre target and zoom
                // rather than the padded tracking extent.
                mLayer.onRefresh(map.getProjection().getVisibleRegion(), map.getCameraPosition().target, currentZoomLevel);
            }
        });
    }

    public void activate() {
        if (!mLayerActive) {
            mMapTracker.activate();
            // Notifying straight after activating the tracker makes the layer load data for the
            // current view without waiting for a move.
            mMapTracker.notifyHandler();
            mLayer.onActivate();
            mLayerActive = true;
        }
    }

    public void deactivate() {
        if (mLayerActive) {
            mMapTracker.deactivate();
            mLayer.onDeactivate();
            mLayerActive = false;
        }
    }

    public void refresh() {
        if (mLayerActive) {
            mMapTracker.notifyHandler();
        }
    }

    public void setLayerActive(boolean active) {
        if (active) {
            activate();
        } else {
            deactivate();
        }
    }

    public boolean isActive() {
        return mLayerActive;
    }

}
