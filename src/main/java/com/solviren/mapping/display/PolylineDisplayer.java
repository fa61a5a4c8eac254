package com.solviren.mapping.display;

/**
 * Shows and removes polyline collections on a map.
 */
public interface PolylineDisplayer {

    void addPolylineCollection(PolylineCollection polylineCollection);

    void removePolylineCollection(PolylineCollection polylineCollection);
}
