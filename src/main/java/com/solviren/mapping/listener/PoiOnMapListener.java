package com.solviren.mapping.listener;

import com.solviren.mapping.utils.PoiOnMapData;

import java.util.List;

/**
 * Told of the POIs under a tap on the map; the list is never empty.
 */
public interface PoiOnMapListener {

    void onPoiOnMapClicked(List<PoiOnMapData> poiOnMapDataList);
}
