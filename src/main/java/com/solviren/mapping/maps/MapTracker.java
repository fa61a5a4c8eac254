/*
 * Tracks a map area that each subclass defines and reports it, with the camera zoom, to one
 * MapExtentChangeListener. activate() builds the extent through buildExtent(), registers this
 * tracker with a MapChangeEventBatcher so batched move and resize callbacks reach the subclass,
 * and starts the optional Timer; deactivate() undoes both. notifyHandler() pushes the stored
 * extent and restarts the timer's countdown, so a periodic report fires only after a full quiet
 * interval.
 */
package com.solviren.mapping.maps;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MapTracker implements MapChangeEventBatcher.MapChangeListener {

    /**
     * Interface for handlers that want to respond to or track changes in the bounding coordinates of
     * the map.
     */
    public interface MapExtentChangeListener {
        public void onMapExtentChanged(LatLngExtent extent, double zoom);
    }

    protected MapboxMap mMapboxMap;

    protected MapView mMapView;

    protected MapChangeEventBatcher mMapChangeEventBatcher;

    protected LatLngExtent mExtent;

    private final Timer mTimer;

    private MapTracker.MapExtentChangeListener mMapExtentChangeListener;

    public MapTracker(MapboxMap mapboxMap,
                      MapView mapView,
                      MapExtentChangeListener extentListener,
                      @Nullable Long trackingTimer) {
        ParamUtil.validateParamsNotNull(mapboxMap, extentListener);
        mMapboxMap = mapboxMap;
        mMapView = mapView;
        mMapExtentChangeListener = extentListener;
        mMapChangeEventBatcher = new MapChangeEventBatcher(mMapboxMap, mMapView);
        // A null trackingTimer turns periodic reporting off, which is why each timer call below
        // first checks mTimer for null.
        mTimer = trackingTimer != null ? new Timer(trackingTimer) : null;
    }

    public LatLngExtent activate() {
        // The extent is built before registering, so mExtent is already set when the first batched
        // callback arrives and can be returned to the caller.
        mExtent = buildExtent();
        mMapChangeEventBatcher.addMapChangeListener(this);
        if (mTimer != null) {
            mTimer.start();
        }
        return mExtent;
    }

    public void deactivate() {
        // When this was the batcher's last listener, the batcher also detaches its camera and size
        // listeners from the map view.
        mMapChangeEventBatcher.removeMapChangeListener(this);
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    public LatLngExtent getCurrentExtent() {
        return mExtent;
    }

    public void notifyHandler() {
        mMapExtentChangeListener.onMapExtentChanged(mExtent, mMapboxMap.getCameraPosition().zoom);
        if (mTimer != null) {
            // Restarting the countdown makes the next timer report come mDuration milliseconds
            // after this one, not on the old schedule.
            mTimer.reset();
        }
    }

    protected int convertPadding(final int padding) {
        float density = mMapView.getResources().getDisplayMetrics().density;
        // Converts density-independent pixels to screen pixels and truncates the result; for
        // example, 15 at density 1.5 gives 22.5, which is returned as 22.
        return (int) (padding * density);
    }

    protected LatLngExtent convertRectToExtent(Rect rect) {
        List<LatLng> points = new ArrayList<>(4);
        // Each corner of the screen rectangle is projected to a coordinate, and the extent is
        // built from all four points.
        points.add(getScreenLatLng(rect.left, rect.top));
        points.add(getScreenLatLng(rect.left, rect.bottom));
        points.add(getScreenLatLng(rect.right, rect.top));
        points.add(getScreenLatLng(rect.right, rect.bottom));

        return new LatLngExtent(points);
    }

    private LatLng getScreenLatLng(float x, float y) {
        return MapUtils.toMapquestLatLng(mMapboxMap.getProjection().
                fromScreenLocation(new PointF(x, y)));
    }

    protected abstract LatLngExtent buildExtent();

    // A simple periodic timer that notifies the extent listener every mDuration
    // milliseconds. Notifying the handler of the tracker resets the timer, and
    // deactivating the tracker stops it.
    class Timer {

        private final long mDuration;

        private final Handler handler;

        private final Runnable mRunnable;

        private boolean active;

        Timer(long duration) {
            this.mDuration = duration;
            handler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // The active flag keeps a stopped timer from posting itself again. This calls
                    // the Timer's own notifyHandler, which does not reset the timer, before it
                    // schedules the next run.
                    if (active) {
                        notifyHandler();
                        handler.postDelayed(this, mDuration);
                    }
                }
            };
        }

        synchronized void start() {
            handler.postDelayed(mRunnable, mDuration);
            active = true;
        }

        synchronized void reset() {
            if (active) {
                cancel();
                start();
            }
        }

        synchronized void stop() {
            cancel();
            active = false;
        }

        private void cancel() {
            handler.removeCallbacks(mRunnable);
        }

        private void notifyHandler() {
            mMapExtentChangeListener.onMapExtentChanged(mExtent, mMapboxMap.getCameraPosition().zoom);
        }

    }
}
