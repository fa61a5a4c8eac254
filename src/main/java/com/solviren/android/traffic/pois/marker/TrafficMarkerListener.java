package com.solviren.android.traffic.pois.marker;

import com.solviren.android.traffic.pois.TrafficPoiData;

import java.util.List;

/**
 * Told each time a marker layer's markers change, with the POIs now shown (null or empty when
 * none).
 */
public interface TrafficMarkerListener {

    void onMarkersChanged(List<? extends TrafficPoiData> trafficPoiData);
}
