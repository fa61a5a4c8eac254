// Stand-in for the Mapbox Maps SDK 6 (see README): Web-Mercator projection between the map
// view's pixels and latitude/longitude, for the view's size and the map's camera (target, zoom
// and bearing; tilt is not drawn, so it does not change the projection).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {

    /** Size in dp of the whole world at zoom 0, as with 512 dp tiles. */
    private static final double TILE_SIZE = 512;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapboxMap mapboxMap;
    private final MapView mapView;

    Projection(MapboxMap mapboxMap, MapView mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
    }

    private double worldSize() {
        float density = mapView.getResources().getDisplayMetrics().density;
        return TILE_SIZE * Math.pow(2, mapboxMap.getCameraPosition().zoom) * density;
    }

    private static double x(double longitude, double worldSize) {
        return (longitude + 180) / 360 * worldSize;
    }

    private static double y(double latitude, double worldSize) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2 * worldSize;
    }

    /**
     * Worked out in Java from the camera alone, whereas the SDK asks its native renderer for the
     * point.
     */
    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double size = worldSize();
        double dx = x(latLng.getLongitude(), size) - x(camera.target.getLongitude(), size);
        double dy = y(latLng.getLatitude(), size) - y(camera.target.getLatitude(), size);
        double bearing = Math.toRadians(camera.bearing);
        double sx = dx * Math.cos(bearing) + dy * Math.sin(bearing);
        double sy = -dx * Math.sin(bearing) + dy * Math.cos(bearing);
        return new PointF((float) (mapView.getWidth() / 2.0 + sx), (float) (mapView.getHeight() / 2.0 + sy));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double size = worldSize();
        double sx = point.x - mapView.getWidth() / 2.0;
        double sy = point.y - mapView.getHeight() / 2.0;
        double bearing = Math.toRadians(camera.bearing);
        double wx = x(camera.target.getLongitude(), size) + sx * Math.cos(bearing) - sy * Math.sin(bearing);
        double wy = y(camera.target.getLatitude(), size) + sx * Math.sin(bearing) + sy * Math.cos(bearing);
        double longitude = wx / size * 360 - 180;
        longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)), longitude);
    }

    public VisibleRegion getVisibleRegion() {
        float width = mapView.getWidth();
        float height = mapView.getHeight();
        return new VisibleRegion(fromScreenLocation(new PointF(0, 0)),
                fromScreenLocation(new PointF(width, 0)),
                fromScreenLocation(new PointF(0, height)),
                fromScreenLocation(new PointF(width, height)));
    }
}
