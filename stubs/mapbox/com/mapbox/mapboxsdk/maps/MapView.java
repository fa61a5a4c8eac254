// Stand-in for the Mapbox Maps SDK 6 (a native OpenGL renderer that can't load here; see README):
// a plain view that keeps the map's state in its MapboxMap, delivers getMapAsync once the map
// exists, loads styles (raising the map-change codes 5, 14 and 6), turns a tap into a map click
// and keeps the camera across saved instance state. It draws only a plain background.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {

    public static final int REGION_IS_CHANGING = 2;
    public static final int REGION_DID_CHANGE = 3;
    public static final int REGION_DID_CHANGE_ANIMATED = 4;
    public static final int WILL_START_LOADING_MAP = 5;
    public static final int DID_FINISH_LOADING_MAP = 6;
    public static final int DID_FINISH_LOADING_STYLE = 14;

    private static final String STATE_CAMERA = "mapbox_cameraPosition";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapChangedListener> mapChangedListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapReadyCallback> mapReadyCallbacks = new ArrayList<>();
    private MapboxMap mapboxMap;
    private boolean ready;
    private float downX;
    private float downY;

    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        if (!Mapbox.isInitialized()) {
            throw new IllegalStateException("Mapbox.getInstance(Context, String) must be called before a MapView is created");
        }
        setBackgroundColor(0xFFE8E4D8);
        TextView attribution = new TextView(context);
        attribution.setId(R.id.attributionView);
        attribution.setText("i");
        attribution.setPadding(12, 4, 12, 4);
        addView(attribution, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
        mapboxMap = new MapboxMap(this, new UiSettings(attribution));
        // The map is ready once the view has been set up, as after the renderer's first frame.
        handler.post(this::onMapReady);
    }

    private void onMapReady() {
        if (mapboxMap == null) {
            return;
        }
        ready = true;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(mapReadyCallbacks);
        mapReadyCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(mapboxMap);
        }
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (ready) {
            handler.post(() -> {
                if (mapboxMap != null) {
                    callback.onMapReady(mapboxMap);
                }
            });
        } else {
            mapReadyCallbacks.add(callback);
        }
    }

    /**
     * Loads the style: its runtime sources and layers go, and the map-change codes 5, 14 and 6
     * follow on the main looper.
     */
    public void setStyleUrl(String url) {
        if (mapboxMap == null) {
            return;
        }
        mapboxMap.loadStyle(url);
        onMapChange(WILL_START_LOADING_MAP);
        handler.post(() -> {
            onMapChange(DID_FINISH_LOADING_STYLE);
            onMapChange(DID_FINISH_LOADING_MAP);
        });
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        mapChangedListeners.add(listener);
    }

    public void removeOnMapChangedListener(OnMapChangedListener listener) {
        mapChangedListeners.remove(listener);
    }

    void onMapChange(int change) {
        for (OnMapChangedListener listener : mapChangedListeners) {
            listener.onMapChanged(change);
        }
    }

    /**
     * A tap (a touch that ends where it began) is a click on the map at that point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapboxMap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                mapboxMap.onClick(new PointF(event.getX(), event.getY()));
            }
        }
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CAMERA) && mapboxMap != null) {
            double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(new LatLng(camera[0], camera[1]), camera[2], camera[3], camera[4])));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mapboxMap != null) {
            CameraPosition camera = mapboxMap.getCameraPosition();
            outState.putDoubleArray(STATE_CAMERA, new double[] {camera.target.getLatitude(),
                    camera.target.getLongitude(), camera.zoom, camera.tilt, camera.bearing});
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * The map goes: later getMapAsync calls are never answered.
     */
    public void onDestroy() {
        mapboxMap = null;
        ready = false;
        mapReadyCallbacks.clear();
        mapChangedListeners.clear();
    }

    public boolean isDestroyed() {
        return mapboxMap == null;
    }
}
