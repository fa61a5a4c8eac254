// Stand-in for the Mapbox Maps SDK 6 (see README): the camera changes this project makes.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return mapboxMap -> cameraPosition;
    }

    /**
     * Keeps the zoom, tilt and bearing.
     */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return mapboxMap -> new CameraPosition.Builder(mapboxMap.getCameraPosition()).target(latLng).build();
    }

    /**
     * Keeps the target, tilt and bearing.
     */
    public static CameraUpdate zoomTo(final double zoom) {
        return mapboxMap -> new CameraPosition.Builder(mapboxMap.getCameraPosition()).zoom(zoom).build();
    }
}
