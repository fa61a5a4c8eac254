// Stand-in for the Mapbox location layer plugin (see README): keeps the user's last location,
// the render mode and the applied style, and tells its click listeners of a map tap on the
// location icon. It draws nothing.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.graphics.PointF;
import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationLayerPlugin {

    /** RenderMode.NORMAL of the plugin. */
    private static final int RENDER_MODE_NORMAL = 18;
    /** How near, in pixels, a tap must be to the location icon. */
    private static final float ICON_RADIUS_PX = 24;

    private final MapboxMap mapboxMap;
    private final List<OnLocationLayerClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private int renderMode = RENDER_MODE_NORMAL;
    private Location lastLocation;
    private LocationLayerOptions options;
    private boolean started;

    private final MapboxMap.OnMapClickListener mapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            if (!started || lastLocation == null) {
                return;
            }
            PointF icon = mapboxMap.getProjection().toScreenLocation(new LatLng(lastLocation));
            PointF tap = mapboxMap.getProjection().toScreenLocation(point);
            if (Math.hypot(icon.x - tap.x, icon.y - tap.y) <= ICON_RADIUS_PX) {
                for (OnLocationLayerClickListener listener : clickListeners) {
                    listener.onLocationLayerClick();
                }
            }
        }
    };

    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap, LocationEngine locationEngine) {
        this.mapboxMap = mapboxMap;
        mapboxMap.addOnMapClickListener(mapClickListener);
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public void applyStyle(LocationLayerOptions options) {
        this.options = options;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void forceLocationUpdate(Location location) {
        lastLocation = location;
    }

    public void addOnLocationClickListener(OnLocationLayerClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeOnLocationClickListener(OnLocationLayerClickListener listener) {
        clickListeners.remove(listener);
    }
}
