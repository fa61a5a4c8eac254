package com.solviren.mapping.listener;

/**
 * Tells its zoom listeners of zoom changes of at least their zoom factor.
 */
public interface ZoomObservable {

    void addZoomListener(ZoomListener zoomListener, float zoomFactor);

    void removeZoomListener(ZoomListener zoomListener);
}
