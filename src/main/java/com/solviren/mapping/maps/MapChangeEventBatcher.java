package com.solviren.mapping.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A utility class which batches up map change events and returns the new map state through a
 * {@link MapChangeListener}. Changes that occur within 250 milliseconds of each other will end
 * up being batched into one listener callback.
 */
public class MapChangeEventBatcher {

    /**
     * Number of milliseconds within which map move or resize events will be batched into one
     * listener callback.
     */
    private static final int BATCHING_DELAY_IN_MILLIS = 250;

    private MapView mMapView;

    private MapboxMap mMapboxMap;

    private LatLngExtent mCurrentExtent;

    private double mCurrentZoom;


    /** All {@link MapChangeListener} objects registered with this instance. */
    private Set<MapChangeListener> mMapChangeListeners = new CopyOnWriteArraySet<>();

    /** Handler used to post batched events on the main looper. */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());


    /*
     *
     * Code for listening and reporting on Map Area changes
     *
     */


    // when a change occurs in the camera, this Runnable will be posted so that
    // the new extent and zoom can be reported to the registered listeners
    private Runnable mNotifyListenersOfMapMove = new Runnable() {

        // Reports the extent and zoom captured in handleMapMove rather than recomputing them, so
        // every listener in one batch sees the same values. CopyOnWriteArraySet iterates a
        // snapshot, so a listener may remove itself during its callback.
        @Override
        public void run() {
            for (MapChangeListener listener : mMapChangeListeners) {
                listener.handleMapMove(mCurrentExtent, mCurrentZoom);
            }
        }

    };

    // when the map is resized this Runnable will be posted so that the new extent
    // can be reported to the registered listeners
    private Runnable mNotifyListenersOfMapResize = new Runnable() {

        @Override
        public void run() {
            // A resize can change the visible area without any camera event, so the extent is
            // recomputed only when the batch fires, after the view has its new size. Updating the
            // fields also moves the baseline that handleMapMove compares against.
            mCurrentExtent = getMapExtentApproximate();
            mCurrentZoom = mMapboxMap.getCameraPosition().zoom;
            for (MapChangeListener listener : mMapChangeListeners) {
                listener.handleMapResize(mCurrentExtent);
            }
        }

    };

    // camera change listener for the map view
    private MapAreaChangeListener mCameraChangeListener = new MapAreaChangeListener();

    // size change listener for the map view
    private MapView.OnSizeChangedListener mOnSizeChangedListener =
            new MapView.OnSizeChangedListener() {

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The new dimensions are ignored; getMapExtentApproximate reads the view size when the
            // batched runnable runs.
            handleMapResize();
        }

    };

    /**
     * Create a {@code MapChangeEventBatcher} which listens for map size, center and zoom change events
     * for the specified {@code MapView} instance. Events will be bundled up and returned through callback methods.
     *
     * @param map {@link MapboxMap} instance whose changes should be listened to.
     * @param mapView the {@link MapView} instance whose changes should be listened to.
     */
    public MapChangeEventBatcher(MapboxMap map, MapView mapView) {
        // Only the map is checked; the view is first used in attachToMap.
        ParamUtil.validateParamNotNull(map);
        mMapboxMap = map;
        mMapView = mapView;
    }

    /**
     * @param mapChangeListener object to add to the list of listeners, to be notified of map
     *        changes. Must not be null.
     */
    protected void addMapChangeListener(MapChangeListener mapChangeListener) {
        ParamUtil.validateParamNotNull(mapChangeListener);
        mMapChangeListeners.add(mapChangeListener);
        // Map listeners are attached only when the first listener arrives, so the view reports
        // nothing while nobody listens.
        if (mMapChangeListeners.size() == 1) {
            attachToMap();
        }
    }

    /**
     * @param mapChangeListener object to removed from the list of listeners to be notified of map
     *        changes. Must not be null.
     */
    protected void removeMapChangeListener(MapChangeListener mapChangeListener) {
        ParamUtil.validateParamNotNull(mapChangeListener);
        mMapChangeListeners.remove(mapChangeListener);
        // Detaches from the view once no listeners remain; runnables that are already posted are
        // removed only by cancelScheduledNotifications.
        if (mMapChangeListeners.isEmpty()) {
            removeFromMap();
        }
    }

    /**
     * Cancels any pending notifications of listeners.
     */
    protected void cancelScheduledNotifications() {
        // Listeners stay registered; only the pending move and resize reports are dropped.
        mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapMove);
        mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapResize);
    }

    /**
     * Handle a change in the camera for the map. This will schedule notifying other controls that
     * may need to know that the extent has changed.
     */
    private void handleMapMove() {
        // only report when the extent has actually changed beyond a small tolerance
        if (!mCurrentExtent.equalsWithTolerance(getMapExtentApproximate(), (float) 0.0001,
                (float) 0.0001)) {
            // The baseline moves with every accepted change, so the tolerance is measured against
            // the last seen extent, not the last reported one.
            mCurrentExtent = getMapExtentApproximate();
            mCurrentZoom = mMapboxMap.getCameraPosition().zoom;
            // Removing and then posting restarts the 250 ms window, so a steady stream of moves is
            // reported once, 250 ms after the last one. For example, moves at 0, 100 and 200 ms
            // give one callback at 450 ms.
            mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapMove);
            mMainThreadHandler.postDelayed(
                    mNotifyListenersOfMapMove,
                    BATCHING_DELAY_IN_MILLIS);
        }
    }

    /**
     * Handle a resize of the map for the MapView. This will schedule notifying other controls that
     * may need to know that the extent has changed.
     */
    private void handleMapResize() {
        // Uses the same debounce as moves but a separate runnable, so a resize does not cancel a
        // pending move report.
        mMainThreadHandler.removeCallbacks(mNotifyListenersOfMapResize);
        mMainThreadHandler.postDelayed(
                mNotifyListenersOfMapResize,
                BATCHING_DELAY_IN_MILLIS);
    }

    /**
     * Add a size change listener and camera change listener to the map view.
     */
    private void attachToMap() {
        // Seeding the extent before registering gives handleMapMove a baseline for its first
        // comparison.
        mCurrentExtent = getMapExtentApproximate();
        mCurrentZoom = mMapboxMap.getCameraPosition().zoom;
        mMapView.addOnMapChangedListener(mCameraChangeListener);
        mMapView.addOnSizeChangedListener(mOnSizeChangedListener);
    }

    /**
     * Remove camera change and size change listeners.
     */
    private void removeFromMap() {
        mMapView.removeOnMapChangedListener(mCameraChangeListener);
        mMapView.removeOnSizeChangedListener(mOnSizeChangedListener);
    }

    /**
     * Get the current bounding box for the Map area.  This is roughly a bounding box around the
     * current viewport of the MapboxMapView.  The Projection of the map is used.
     *
     * @return the LatLngExtent which corresponds to the current bounding box of the map.
     */
    private LatLngExtent getMapExtentApproximate() {
        // Before layout, width and height are 0, so all four corners project to the same point.
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();

        // All four corners are projected because the two diagonal corners alone may not bound the
        // visible area.
        List<LatLng> latLngs = new ArrayList<>();

        // top left
        latLngs.add(mMapboxMap.getProjection()
                .fromScreenLocation(new PointF(0f,0f)));
        // bottom left
        latLngs.add(mMapboxMap.getProjection()
                .fromScreenLocation(new PointF(0f,(float)height)));
        // top right
        latLngs.add(mMapboxMap.getProjection()
                .fromScreenLocation(new PointF((float)width,0f)));
        // bottom right
        latLngs.add(mMapboxMap.getProjection()
                .fromScreenLocation(new PointF((float)width,(float)height)));

        return new LatLngExtent(MapUtils.toMapquestLatLngs(latLngs));
    }

    /*
     *
     * Helper classes for handling extent changes
     *
     */

    /**
     * Listener class for changes to the map camera.
     */
    private class MapAreaChangeListener implements com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener {

        /**
         * Starts at a default LatLng and zero zoom, so the first qualifying event normally counts
         * as a change.
         */
        private LatLng mLastObservedCenter = new LatLng();
        private double mLastZoomLevel;

        @Override
        public void onMapChanged(int change) {
            // react only to the region change events 3, 4 and 2
            if (change == 3 ||
                    change == 4 ||
                    change == 2) {
                LatLng currentCenter = mMapboxMap.getCameraPosition().target;
                double currentZoomLevel = mMapboxMap.getCameraPosition().zoom;
                // The exact comparison drops repeated events with an unchanged camera. Small
                // changes still pass here and are filtered by the extent tolerance in
                // handleMapMove.
                if (!currentCenter.equals(mLastObservedCenter) ||
                        (currentZoomLevel != mLastZoomLevel)) {
                    mLastObservedCenter = currentCenter;
                    mLastZoomLevel = currentZoomLevel;
                    handleMapMove();
                }
            }
        }

    }

    /**
     * Interface to implement for receiving notifications about map changes.
     */
    public interface MapChangeListener {

        /**
         * Handle a change in the map's center or zoom.
         *
         * @param newMapExtent {@link LatLngExtent} for the map, which represents the currently-visible top left
         * and bottom right {@link LatLng}'s.
         * @param zoomLevel the current zoom level of the map.
         */
        public void handleMapMove(LatLngExtent newMapExtent,
                double zoomLevel);

        /**
         * Handle a change in the map that is caused by a size change.
         *
         * @param newMapExtent {@link LatLngExtent} for the map, which represents the
         * currently-visible top left and bottom right {@link LatLng}'s.
         */
        public void handleMapResize(LatLngExtent newMapExtent);

    }

}
