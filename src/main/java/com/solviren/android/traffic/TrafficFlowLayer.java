/*
 * Fetches current traffic flow lines for the visible map area and hands them to a displayer
 * whenever the map refreshes at or above a minimum zoom. onRefresh measures the visible region in
 * screen pixels, derives a map scale and calls makeTrafficRequest, which issues a request through
 * the flow client; the response listener then passes the parsed result to the displayer. A shared
 * atomic counter gives each request an id that is also its queue tag. A newer request therefore
 * cancels the older one, and late callbacks for any id other than the current one are dropped.
 * Dropping below the minimum zoom or deactivating removes the drawn traffic and cancels pending
 * work.
 */
package com.solviren.android.traffic;

import android.graphics.PointF;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.util.GeoUtil;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.flow.TrafficColors;
import com.solviren.android.traffic.flow.TrafficFlowClient;
import com.solviren.android.traffic.flow.TrafficFlowDisplayer;
import com.solviren.android.traffic.flow.TrafficFlowInfo;
import com.solviren.mapping.display.PolylineDisplayer;
import com.solviren.mapping.layers.Layer;
import com.solviren.mapping.listener.ZoomObservable;
import com.solviren.mapping.models.MercatorProjection;
import com.solviren.mapping.utils.MapUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Overlay to display traffic current flow information on the map.  The overlay is implemented
 * as a map layer, where traffic flow information is refreshed based on the current visible region
 * of the map.
 */
public class TrafficFlowLayer implements Layer {

    // dots-per-meter factor used to compute the map scale sent with flow requests
    private static final float FLOW_DOTS_PER_METER = 2834.64f;

    private final int mMinimumZoomLevel;
    private final TrafficFlowClient mTrafficFlowClient;
    private final TrafficFlowDisplayer mTrafficFlowDisplayer;
    private final MapboxMap mMapboxMap;
    /**
     * Taken from the map once at construction and reused for every refresh.
     */
    private final Projection mProjection;

    /**
     * Id of the most recent request. It is advanced before each new request and by clearComponent,
     * and both listeners compare against it to ignore stale results.
     */
    private AtomicInteger mTrafficFlowRequestId = new AtomicInteger(0);

    /**
     * Creates and initializes the traffic flow layer.
     * @param configProvider provides all configuration details about the component in question.
     * @param mapboxMap the {@link MapboxMap} within which the traffic flow layer draws traffic.
     * @param trafficColors collection of colors representing the different severities of traffic.
     * @param minimumZoomLevel minimum zoom level below which the traffic is not displayed.
     * @param polylineDisplayer the mechanism through which the polylines are displayed.
     * @param zoomObservable provides information about when the zoom level changes.
     */
    public TrafficFlowLayer(ConfigProvider configProvider, MapboxMap mapboxMap, TrafficColors trafficColors,
                            int minimumZoomLevel, PolylineDisplayer polylineDisplayer,
                            ZoomObservable zoomObservable) {

        this(new TrafficFlowClient(configProvider.getTrafficUrl(), configProvider.getApiKey()),
                new TrafficFlowDisplayer(mapboxMap, polylineDisplayer, zoomObservable, trafficColors),
                minimumZoomLevel,
                mapboxMap);
    }

    /**
     * Takes a ready client and displayer so they can be supplied directly instead of being built
     * from configuration.
     */
    TrafficFlowLayer(TrafficFlowClient trafficFlowClient, TrafficFlowDisplayer trafficFlowDisplayer,
                     int minimumZoomLevel, MapboxMap mapboxMap) {

        mMinimumZoomLevel = minimumZoomLevel;

        mTrafficFlowClient = trafficFlowClient;
        mTrafficFlowDisplayer = trafficFlowDisplayer;
        mMapboxMap = mapboxMap;
        mProjection = mMapboxMap.getProjection();
    }

    @Override
    public void onRefresh(VisibleRegion visibleRegion, LatLng cameraTarget, double zoomLevel) {
        if (zoomLevel >= mMinimumZoomLevel) {
            com.solviren.android.commoncore.model.LatLng nearLeft = MapUtils.toMapquestLatLng(visibleRegion.nearLeft);
            com.solviren.android.commoncore.model.LatLng nearRight = MapUtils.toMapquestLatLng(visibleRegion.nearRight);
            // Equal near corners would give a zero mapWidth and a division by zero in the scale
            // below, so such a refresh sends nothing.
            if (!nearLeft.equals(nearRight)) {
                // center holds the screen point of the near-left corner. Width is its pixel
                // distance to the near-right corner, and height is its pixel distance to the
                // far-left corner.
                PointF center = mProjection.toScreenLocation(MapUtils.toMapBoxLatLng(nearLeft));
                int mapWidth = (int) GeoUtil.distanceTo(center, mProjection.toScreenLocation(MapUtils.toMapBoxLatLng(nearRight)));
                com.solviren.android.commoncore.model.LatLng farLeft = MapUtils.toMapquestLatLng(visibleRegion.farLeft);
                int mapHeight = (int) GeoUtil.distanceTo(center, mProjection.toScreenLocation(MapUtils.toMapBoxLatLng(farLeft)));

                // Scales the constant by projected distance per screen pixel across the near edge;
                // e.g. 1000 projected units over a 500-pixel width gives 2834.64 × 2 = 5669.28,
                // sent as 5669.
                double flowDotsPerMeter = FLOW_DOTS_PER_METER * (GeoUtil.distanceTo(MercatorProjection.transform(nearLeft),
                        MercatorProjection.transform(nearRight)) / mapWidth);

                makeTrafficRequest(MapUtils.toMapquestLatLng(cameraTarget),
                                   mapWidth,
                                   mapHeight,
                                   (int) flowDotsPerMeter);

            }
        } else {
            // Cancels the current id's request without advancing the id, then clears whatever is
            // drawn.
            cancelTrafficRequest(mTrafficFlowRequestId.get());
            mTrafficFlowDisplayer.removeTraffic();
        }
    }

    @Override
    public void onActivate() {
        // component specific behaviour not required
    }

    @Override
    public void onDeactivate() {
        clearComponent();
    }

    protected void clearComponent() {
        mTrafficFlowDisplayer.removeTraffic();
        // getAndIncrement cancels the current id's request and then advances the counter, so a
        // response for it that still arrives no longer matches and is ignored; e.g. with request 3
        // pending, tag 3 is cancelled and the counter becomes 4.
        cancelTrafficRequest(mTrafficFlowRequestId.getAndIncrement());
    }

    private void makeTrafficRequest(com.solviren.android.commoncore.model.LatLng centre, int mapWidth, int mapHeight,
                                    int flowDotsPerMeter) {
        // Advancing first makes this the current id before the previous one is cancelled, so the
        // previous request's listeners already see a mismatch.
        int requestId = mTrafficFlowRequestId.incrementAndGet();
        cancelTrafficRequest(requestId - 1);
        Request<?> trafficRequest = mTrafficFlowClient.newRequest(
                centre, mapWidth, mapHeight, flowDotsPerMeter,
                new TrafficFlowResponseListener(requestId),
                new TrafficFlowErrorListener(requestId));
        // A null request means the client could not build the URL, so nothing is issued. The id
        // has still advanced, so earlier responses stay ignored.
        if (trafficRequest != null) {
            // The boxed id becomes the Volley tag that cancelTrafficRequest matches.
            trafficRequest.setTag(requestId);
            mTrafficFlowClient.issueRequest(trafficRequest);
        }
    }

    private void cancelTrafficRequest(int requestId) {
        // Volley's cancelAll compares tags with equals, so boxing the id matches the Integer set
        // in makeTrafficRequest.
        mTrafficFlowClient.getRequestQueue().cancelAll(Integer.valueOf(requestId));
    }

    private class TrafficFlowResponseListener implements Response.Listener<TrafficFlowInfo> {

        private int mAssociatedRequestId;

        public TrafficFlowResponseListener(int associatedRequestId) {
            mAssociatedRequestId = associatedRequestId;
        }

        @Override
        public void onResponse(TrafficFlowInfo trafficFlowInfo) {
            // Only the latest request's result is drawn; responses for superseded ids are
            // discarded.
            if (mAssociatedRequestId == mTrafficFlowRequestId.get()) {
                mTrafficFlowDisplayer.displayTraffic(trafficFlowInfo);
            }
        }
    }

    private class TrafficFlowErrorListener implements Response.ErrorListener {

        private int mAssociatedRequestId;

        public TrafficFlowErrorListener(int associatedRequestId) {
            mAssociatedRequestId = associatedRequestId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors from superseded or cleared requests are not logged.
            if (mAssociatedRequestId == mTrafficFlowRequestId.get()) {
                L.e("Error retrieving traffic", error);
            }
        }
    }
}
