package com.solviren.android.traffic.flow;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.display.PolylineCollection;
import com.solviren.mapping.display.PolylineDisplayer;
import com.solviren.mapping.listener.ZoomListener;
import com.solviren.mapping.listener.ZoomObservable;

import java.util.List;

/**
 * Class for displaying traffic flow data on the map. It translates the received data to be drawn
 * on the map and then displays it.
 */
public class TrafficFlowDisplayer implements ZoomListener {

    private static final float TRAFFIC_RIBBON_TRANSPARENCY = 1f;

    /**
     * Zoom changes smaller than this threshold are not reported to onZoomChange.
     */
    private static final float ZOOM_THRESHOLD = 0.1f;

    private final TrafficColors mTrafficColors;
    private final MapboxMap mMapboxMap;
    private final PolylineDisplayer mPolylineDisplayer;
    private final ZoomObservable mZoomObservable;

    private PolylineCollection mPolylineCollection;

    /**
     * Width of the lines currently drawn. It is compared against new values so changeWidth runs
     * only on a real change.
     */
    private int mCurrentWidth;

    /**
     * Creates the displayer given the mapbox map within which the traffic will be drawn, a displayer for the
     * polylines and a collection of colors that the displayer needs to know when displaying current traffic
     * flow information.
     */
    public TrafficFlowDisplayer(MapboxMap mapboxMap, PolylineDisplayer polylineDisplayer,
                                ZoomObservable zoomObservable, TrafficColors trafficColors) {

        ParamUtil.validateParamsNotNull(mapboxMap, polylineDisplayer, zoomObservable, trafficColors);
        mMapboxMap = mapboxMap;
        mPolylineDisplayer = polylineDisplayer;
        mZoomObservable = zoomObservable;
        mTrafficColors = trafficColors;
    }

    /**
     * Draw the received traffic flow data on the map.
     */
    public void displayTraffic(TrafficFlowInfo trafficFlowInfoForTimeUnit) {
        // The old collection and its zoom listener are removed first, so only one collection is
        // shown and the listener is registered once.
        removeTraffic();
        mPolylineCollection = buildTrafficPolylineCollection(trafficFlowInfoForTimeUnit).build();
        addPolylineCollection();
    }

    /**
     * Remove the traffic data that may be currently displayed on the map.
     */
    public void removeTraffic() {
        // Does nothing when no traffic is shown.
        if (mPolylineCollection != null) {
            removePolylineCollection();
            mPolylineCollection = null;
        }
    }

    @Override
    public void onZoomChange(double oldZoomLevel, double newZoomLevel) {
        int newWidth = TrafficFlowWidthConfiguration.getWidthForZoom(newZoomLevel);
        updateTrafficFlowWidth(newWidth);
    }

    private void updateTrafficFlowWidth(int newWidth) {
        // No collection means nothing is drawn, and an unchanged width would be a wasted redraw.
        if (mPolylineCollection != null && newWidth != mCurrentWidth) {
            mPolylineCollection.changeWidth(newWidth);
            mCurrentWidth = newWidth;
        }
    }

    private PolylineCollection.Builder buildTrafficPolylineCollection(TrafficFlowInfo trafficFlowInfo) {

        PolylineCollection.Builder polylineCollectionBuilder = new PolylineCollection.Builder();

        // New lines take the width for the current camera zoom. onZoomChange only adjusts later
        // changes.
        mCurrentWidth = TrafficFlowWidthConfiguration.getWidthForZoom(mMapboxMap.getCameraPosition().zoom);

        // Every severity appears as a key; those without shapes contribute no lines.
        for (TrafficSeverity currentTrafficType : trafficFlowInfo.getIncludedTrafficTypes()) {
            for (List<LatLng> shape : trafficFlowInfo.getLineShapesForTrafficType(currentTrafficType)) {
                polylineCollectionBuilder.addSingleColorLine(mTrafficColors.getColor(currentTrafficType),
                        TRAFFIC_RIBBON_TRANSPARENCY, mCurrentWidth, shape);
            }
        }

        return polylineCollectionBuilder;
    }

    /**
     * The zoom listener is registered only while a collection is displayed and is removed with it.
     */
    private void addPolylineCollection() {
        mZoomObservable.addZoomListener(this, ZOOM_THRESHOLD);
        mPolylineDisplayer.addPolylineCollection(mPolylineCollection);
    }

    private void removePolylineCollection() {
        mZoomObservable.removeZoomListener(this);
        mPolylineDisplayer.removePolylineCollection(mPolylineCollection);
    }
}
