/*
 * Declares how to fetch traffic POIs of one type inside a bounding box, reporting them or the
 * failure to a handler.
 */
package com.solviren.android.traffic.pois.marker;

import com.android.volley.Request;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.traffic.pois.TrafficPoiData;
import com.solviren.android.traffic.pois.TrafficPoiResponseHandler;

/**
 * Requests the traffic POIs inside a bounding box.
 */
public interface TrafficMarkerClient<T extends TrafficPoiData> {

    /**
     * Results reach the handler, not the return value.
     */
    Request issueRequest(BoundingBox boundingBox, TrafficPoiResponseHandler<T> trafficPoiResponseHandler);
}
