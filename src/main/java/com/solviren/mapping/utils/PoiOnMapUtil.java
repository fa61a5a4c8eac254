/*
 * Works with the Mapbox style layer named by POIS_ON_MAP_LAYER. It reads the features drawn at a
 * tapped position into PoiOnMapData, shows or hides the layer, and turns its name labels on or
 * off. All three methods find the layer by the same id, and both setters do nothing when the
 * current style has no such layer.
 */
package com.solviren.mapping.utils;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.solviren.android.commoncore.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiOnMapUtil {

    /**
     * Prefix stripped from each feature's id before it becomes the PoiOnMapData id, so "mqId:123"
     * becomes "123".
     */
    private static final String MQ_ID = "mqId:";

    public static final String POIS_ON_MAP_LAYER = "pois-on-map-layer";

    private static final String POIS_ON_MAP_PROPERTY_NAME = "name";

    private static final String POIS_ON_MAP_PROPERTY_ID = "id";

    /**
     * Token that makes each label read the feature's name property.
     */
    private static final String NAME_DISPLAY_TEXT_FIELD = "{name}";

    /*
     * Get PoiOnMapData from tapped map location.
     */
    public static List<PoiOnMapData> getPoiOnMapDataFromFeatures(MapboxMap map, LatLng latLng) {
        Projection prj = map.getProjection();
        // queryRenderedFeatures takes a screen point, so the tap is projected first and only
        // features drawn on this layer are returned.
        PointF pointF = prj.toScreenLocation(latLng);
        List<Feature> features = map.queryRenderedFeatures(pointF, POIS_ON_MAP_LAYER);
        List<PoiOnMapData> poiOnMapDataList = new ArrayList<>(features.size());

        for (Feature feature : features) {
            // Each geometry is cast to Point, so a feature of any other geometry type throws
            // ClassCastException.
            Point p = (Point) feature.geometry();
            // Coordinates are narrowed to float and passed straight to the constructor, not
            // through toValidClamp as MapUtils does.
            com.solviren.android.commoncore.model.LatLng mapquestLatLng = new com.solviren.android.commoncore.model.LatLng((float) p.latitude(), (float) p.longitude());
            poiOnMapDataList.add(new PoiOnMapData(
                    feature.getStringProperty(POIS_ON_MAP_PROPERTY_NAME),
                    feature.getStringProperty(POIS_ON_MAP_PROPERTY_ID).replace(MQ_ID, ""),
                    mapquestLatLng
            ));
        }


        return poiOnMapDataList;
    }

    /**
     * Will set the visibility of the pois on map icon layer.
     */
    public static void setPoisOnMapVisibility(@NonNull MapboxMap mapboxMap, boolean isVisible) {
        ParamUtil.validateParamNotNull(mapboxMap);
        Layer layer = mapboxMap.getLayer(POIS_ON_MAP_LAYER);
        // getLayer gives null when the loaded style lacks this layer, and the change is then
        // skipped.
        if (layer != null) {
            // Property.NONE hides the layer without removing it, so a later call with true shows
            // it again.
            layer.setProperties(PropertyFactory.visibility(isVisible ? Property.VISIBLE : Property.NONE));
        }
    }

    /**
     * Will apply or remove a text field for the pois on map layer.
     */
    public static void setPoisOnMapTextVisibility(@NonNull MapboxMap mapboxMap, boolean isVisible) {
        ParamUtil.validateParamNotNull(mapboxMap);
        Layer layer = mapboxMap.getLayer(POIS_ON_MAP_LAYER);
        if (layer != null) {
            // An empty text field drops the labels while the icons keep their current visibility.
            layer.setProperties(PropertyFactory.textField(isVisible ? NAME_DISPLAY_TEXT_FIELD : ""));
        }
    }

}
