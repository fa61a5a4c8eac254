package com.solviren.mapping.listener;

/**
 * Told when the map's zoom level changes.
 */
public interface ZoomListener {

    void onZoomChange(double oldZoomLevel, double newZoomLevel);
}
