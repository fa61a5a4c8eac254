package com.solviren.mapping.maps;

import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.mapping.listener.ZoomListener;

/**
 * Tells its listener of the first map move and then of each zoom change of at least the zoom
 * factor since the last report.
 */
class ZoomMapTracker implements MapChangeEventBatcher.MapChangeListener {

    private final float mZoomFactor;
    private final ZoomListener mZoomListener;
    private Double mZoom;

    ZoomMapTracker(float zoomFactor, ZoomListener zoomListener) {
        mZoomFactor = zoomFactor;
        mZoomListener = zoomListener;
    }

    @Override
    public void handleMapMove(LatLngExtent newMapExtent, double zoomLevel) {
        // The first move is always reported, as the tracker has no earlier level to compare.
        if (mZoom == null || Math.abs(zoomLevel - mZoom) >= mZoomFactor) {
            double oldZoom = mZoom == null ? zoomLevel : mZoom;
            mZoom = zoomLevel;
            mZoomListener.onZoomChange(oldZoom, zoomLevel);
        }
    }

    @Override
    public void handleMapResize(LatLngExtent newMapExtent) {
    }
}
