package com.solviren.android.traffic.pois;

import java.util.List;

/**
 * Receives the POIs of a traffic request, or the reason it failed.
 */
public interface TrafficPoiResponseHandler<T extends TrafficPoiData> {

    void onResponse(List<T> response);

    void onFailure(Exception exception);
}
