/*
 * Shows the device location on the map through a LocationLayerPlugin and can move the camera to
 * follow it. Fixes come from the LocationEngine listener, which onStart adds and onStop removes,
 * and are posted to the handler; forceLocationChange pushes a fix straight in, and both paths end
 * in handleLocationChange. The first accepted fix creates and starts the plugin, moves the camera
 * there, and handles the same fix again after the move and a delay. Later fixes update the plugin,
 * then ease or jump the camera according to the follow, north-lock, tilt and zoom settings, and
 * one plugin click listener forwards clicks to every registered view listener.
 */
package com.solviren.mapping.maps;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerOptions;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.mapbox.mapboxsdk.plugins.locationlayer.OnLocationLayerClickListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>
 * Presents the current user location.
 * </p>
 */
public class MyLocationPresenter {

    /** The delay before the first location update is handled again once the camera
     * has moved to the user location. */
    static final long FIRST_UPDATE_DELAY = 1000;

    /** The upper bound for the camera animation duration while following the user. */
    static final long MAX_ANIMATION_DURATION_MS = 1500;

    @Nullable
    private LocationLayerOptions mCurrentLocationLayerOptions;
    /**
     * Created only by the first accepted location. applyStyle and the click listener methods use
     * it, so they must come after that first location; onStart and onStop skip it until then.
     */
    private LocationLayerPlugin mLocationLayerPlugin;
    /**
     * Read on each later fix; together with a pending initial zoom it decides whether the camera
     * moves at all.
     */
    private boolean mDoFollowUser;
    private boolean mDoLockNorthUp;
    /**
     * Tilt set on each follow move; null keeps the current tilt.
     */
    private Double mFollowModeCameraAngle;
    private final MapboxMap mMapboxMap;
    private final MapView mMapView;
    /**
     * Insertion-ordered, so listeners are called in the order added and each is held once.
     */
    private final Set<View.OnClickListener> mMyLocationClickListeners = new LinkedHashSet<>();
    /**
     * Used twice, then cleared: the first fix jumps to half this zoom, and the next handled fix
     * eases to the full value.
     */
    @Nullable
    private Double mInitialZoomLevelToZoomTo;
    private int mRenderMode;
    @Nullable
    private LocationEngine mLocationEngine;
    /**
     * Elapsed-realtime of the last fix that reached the plugin; 0 means none yet.
     */
    private long mLastLocationUpdateTimestamp;
    /**
     * Created on the constructing thread, so engine fixes are handled on that thread's looper.
     */
    private Handler mHandler;

    public MyLocationPresenter(@NonNull MapView mapView,
                               @NonNull MapboxMap mapboxMap,
                               @Nullable LocationEngine locationEngine) {
        mMapView = mapView;
        mMapboxMap = mapboxMap;
        mRenderMode = 8;
        mLocationEngine = locationEngine;
        mHandler = new Handler();
    }

    public void setFollow(boolean doFollowUser) {
        mDoFollowUser = doFollowUser;
    }

    public void setLockNorthUp(boolean doLockNorthUp) {
        mDoLockNorthUp = doLockNorthUp;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public void applyStyle(@StyleRes int resId) {
        // Reads layer options from the style resource in the view's context, then stores and
        // applies them through the other overload.
        applyStyle(LocationLayerOptions.createFromAttributes(mMapView.getContext(), resId));
    }

    public void applyStyle(LocationLayerOptions locationLayerOptions) {
        // Stored first so the map-change listener can apply the same options again later.
        mCurrentLocationLayerOptions = locationLayerOptions;
        mLocationLayerPlugin.applyStyle(locationLayerOptions);
    }

    public void addMyLocationViewClickedListener(View.OnClickListener locationViewClickedListener) {
        // The one plugin listener is attached only when the first view listener arrives, so it is
        // registered once however many view listeners are added.
        if (mMyLocationClickListeners.isEmpty()) {
            mLocationLayerPlugin.addOnLocationClickListener(myLocationClickListener);
        }
        mMyLocationClickListeners.add(locationViewClickedListener);
    }

    public void removeMyLocationViewClickedListener(View.OnClickListener locationViewClickedListener) {
        mMyLocationClickListeners.remove(locationViewClickedListener);
        // Detached once the last view listener is gone.
        if (mMyLocationClickListeners.isEmpty()) {
            mLocationLayerPlugin.removeOnLocationClickListener(myLocationClickListener);
        }
    }

    public void setInitialZoomLevel(@Nullable Double zoom) {
        mInitialZoomLevelToZoomTo = zoom;
    }

    public void setFollowCameraAngle(@Nullable Double angle) {
        mFollowModeCameraAngle = angle;
    }

    public void onStart() {
        if (mLocationEngine != null) {
            mLocationEngine.addLocationEngineListener(mLocationEngineListener);
        }
        // The map-change listener is added even before the plugin exists; the plugin is started
        // here only if an earlier fix already created it.
        mMapView.addOnMapChangedListener(mOnMapChangedListener);
        if (mLocationLayerPlugin != null) {
            mLocationLayerPlugin.onStart();
        }
    }

    public void onStop() {
        if (mLocationEngine != null) {
            mLocationEngine.removeLocationEngineListener(mLocationEngineListener);
        }
        if (mLocationLayerPlugin != null) {
            mLocationLayerPlugin.onStop();
        }
        // Fixes already posted to the handler can still run after this returns.
        mMapView.removeOnMapChangedListener(mOnMapChangedListener);
    }

    public boolean isFollowing() {
        return mDoFollowUser;
    }

    public void forceLocationChange(Location location) {
        // Skips the handler and processes the fix at once on the caller's thread.
        handleLocationChange(location);
    }

    @SuppressLint("MissingPermission")
    private void handleLocationChange(Location location) {
        // A null fix, or one with latitude or longitude exactly 0, neither creates the plugin nor
        // moves the camera.
        if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
            return;
        }

        LatLng newPoint = new LatLng(location);
        // On the first accepted fix the camera only jumps; the plugin is not given the location
        // until the delayed re-handling below.
        if (mLocationLayerPlugin == null) {
            mLocationLayerPlugin = new LocationLayerPlugin(mMapView, mMapboxMap, null);
            mLocationLayerPlugin.onStart();

            CameraPosition currentCameraPosition = mMapboxMap.getCameraPosition();
            CameraPosition.Builder cameraBuilder = new CameraPosition.Builder(currentCameraPosition);
            cameraBuilder.target(newPoint);
            if (mInitialZoomLevelToZoomTo != null) {
                // Example: an initial zoom of 16 jumps to zoom 8 here, and the full 16 is applied
                // when the fix is handled again.
                cameraBuilder.zoom(mInitialZoomLevelToZoomTo / 2);
            }

            // Handle the location again after a delay once the camera has moved.
            mMapboxMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(cameraBuilder.build()),
                    new MapboxMap.CancelableCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinish() {
                            // When the fix is handled again the plugin exists, so the else branch
                            // shows it and eases to the full zoom; a cancelled move skips this.
                            mMapView.postDelayed(() -> handleLocationChange(location), FIRST_UPDATE_DELAY);
                        }
                    });
        } else {
            // Compared on each fix, so setRenderMode takes effect on the next one.
            int renderMode = mLocationLayerPlugin.getRenderMode();
            if (renderMode != mRenderMode) {
                mLocationLayerPlugin.setRenderMode(mRenderMode);
            }

            mLocationLayerPlugin.forceLocationUpdate(location);

            // Zoom + move camera if necessary.
            long timestamp = SystemClock.elapsedRealtime();
            // The first fix in this branch uses its own time as the previous one, giving a
            // duration of 0.
            long previous = mLastLocationUpdateTimestamp == 0 ? timestamp : mLastLocationUpdateTimestamp;
            mLastLocationUpdateTimestamp = timestamp;
            if (mDoFollowUser || mInitialZoomLevelToZoomTo != null) {
                // The animation spans the real gap between fixes: fixes 900 ms apart ease over 900
                // ms, and fixes 5 s apart are capped at 1500 ms.
                long duration = mLastLocationUpdateTimestamp - previous;
                if (duration > MAX_ANIMATION_DURATION_MS) {
                    // Cap the animation duration.
                    duration = MAX_ANIMATION_DURATION_MS;
                } else if (duration < 0) {
                    // Guard against a negative duration.
                    duration = 0;
                }
                CameraPosition cameraPosition = mMapboxMap.getCameraPosition();
                CameraPosition.Builder builder = new CameraPosition.Builder(cameraPosition)
                        .target(newPoint);
                // North lock takes priority over the fix's bearing; with neither, the current
                // bearing is kept.
                if (mDoLockNorthUp) {
                    builder.bearing(0);
                } else if (location.hasBearing()) {
                    builder.bearing(location.getBearing());
                }
                if (mFollowModeCameraAngle != null) {
                    builder.tilt(mFollowModeCameraAngle);
                }
                if (mInitialZoomLevelToZoomTo != null) {
                    builder.zoom(mInitialZoomLevelToZoomTo);
                    // Use a longer animation for the initial zoom.
                    duration = 2000;
                    // Clearing it means later follow moves keep the current zoom and use the
                    // measured duration.
                    mInitialZoomLevelToZoomTo = null;
                }
                // A zero duration, as on the first timed fix without a pending zoom, jumps instead
                // of easing.
                if (duration > 0) {
                    mMapboxMap.easeCamera(
                            CameraUpdateFactory.newCameraPosition(builder.build()),
                            (int) duration,
                            false,
                            null,
                            true);
                } else {
                    mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                }
            }
        }
    }

    private OnLocationLayerClickListener myLocationClickListener = new OnLocationLayerClickListener() {
        @Override
        public void onLocationLayerClick() {
            for (View.OnClickListener listener : mMyLocationClickListeners) {
                // Each registered view listener receives the map view as the clicked view.
                listener.onClick(mMapView);
            }
        }
    };

    private final LocationEngineListener mLocationEngineListener = new LocationEngineListener() {
        @Override
        public void onConnected() {
            // Updates are requested only after the engine reports that it is connected.
            mLocationEngine.requestLocationUpdates();
        }

        @Override
        public void onLocationChanged(Location location) {
            // Posting means the plugin and camera are touched on the handler's thread, not the
            // engine's callback thread.
            mHandler.post(
                    () -> handleLocationChange(location)
            );
        }
    };

    private final com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener mOnMapChangedListener =
            new com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener() {
                @Override
                public void onMapChanged(int change) {
                    if (change == 14 &&
                            mCurrentLocationLayerOptions != null) {
                        // If we don't do this, then the icon will disappear each time the style
                        // changes.
                        applyStyle(mCurrentLocationLayerOptions);
                    }
                }
            };
}
