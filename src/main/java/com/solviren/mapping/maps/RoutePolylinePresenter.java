/*
 * Draws route polylines on the map, where possible as GeoJSON line layers placed just below the
 * road label symbol layers. Each layer-backed line takes a number from a static counter that names
 * both its source and its layer, and its options map to that number so it can be removed later.
 * When no road label layer is found, the line is added as a plain annotation and is not tracked. A
 * map-change listener clears the cached insertion point on change code 14 and re-adds any tracked
 * line whose layer is gone.
 */
package com.solviren.mapping.maps;

import android.support.annotation.NonNull;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RoutePolylinePresenter {

    public static final String ROAD_LABEL_LAYER_ID = "road_label";
    private static final String LAYER_ID_PREFIX = "ROUTE_LINE";
    private static final String SOURCE_ID_PREFIX = "ROUTE_LINE_SOURCE";
    /**
     * Static, so ids stay distinct across presenters in the process; it is incremented before use,
     * so the first ids end in 1.
     */
    private static long sLayerCounter;

    private final MapboxMap mMapboxMap;
    /**
     * A ConcurrentHashMap lets clearAllPolylines and the change listener remove entries while
     * iterating its key set without a ConcurrentModificationException.
     */
    private final Map<PolylineOptions, Long> mPolylineToLayerIdMap;
    /**
     * Cached id of the chosen road label layer; null means not found yet, or cleared by a map
     * change.
     */
    private String mLayerIdToInsertBelow;

    public RoutePolylinePresenter(com.mapbox.mapboxsdk.maps.MapView mapView, MapboxMap mapboxMap) {
        mPolylineToLayerIdMap = new ConcurrentHashMap<>();
        mMapboxMap = mapboxMap;
        mapView.addOnMapChangedListener(mOnMapLoadedListener);
        // Fills the cache early; the result is ignored and may be null if the style has no
        // matching layer yet.
        getLayerToInsertBelow();
    }

    public void addPolyline(PolylineOptions polyline) {
        String firstSymbolLayer = getLayerToInsertBelow();
        // A null insertion point sends the line to an annotation, which is not in the map and so
        // is not seen by removePolyline or clearAllPolylines.
        if (firstSymbolLayer == null) {
            mMapboxMap.addPolyline(polyline);
        } else {
            addPolylineAsLayer(polyline);
        }
    }

    private void addPolylineAsLayer(PolylineOptions polyline) {
        String firstSymbolLayer = getLayerToInsertBelow();
        sLayerCounter++;

        // Example: the third layer-backed line gets ROUTE_LINE3 and ROUTE_LINE_SOURCE3.
        String layerId = getLayerIdString(sLayerCounter);
        String sourceId = getSourceIdString(sLayerCounter);

        mPolylineToLayerIdMap.put(polyline, sLayerCounter);

        List<Point> points = new ArrayList<>();
        for (LatLng point : polyline.getPoints()) {
            // GeoJSON points take longitude first, so each LatLng is swapped into lng, lat order.
            points.add(Point.fromLngLat(point.getLongitude(), point.getLatitude()));
        }
        LineString routeLineString = LineString.fromLngLats(points);
        Feature feature = Feature.fromGeometry(routeLineString);
        FeatureCollection featureCollection = FeatureCollection.fromFeatures(Arrays.asList(feature));

        GeoJsonSource geoJsonSource = new GeoJsonSource(sourceId, featureCollection);
        LineLayer lineLayer = new LineLayer(layerId, sourceId);
        lineLayer.setProperties(PropertyFactory.lineWidth(polyline.getWidth()),
                PropertyFactory.lineOpacity(polyline.getAlpha()),
                PropertyFactory.lineColor(polyline.getColor()));

        // The source is added before the layer that names it by id.
        mMapboxMap.addSource(geoJsonSource);
        mMapboxMap.addLayerBelow(lineLayer, firstSymbolLayer);
    }

    public void addPolylines(@NonNull List<PolylineOptions> polylines) {
        addPolylines(polylines.toArray(new PolylineOptions[polylines.size()]));
    }

    public void addPolylines(@NonNull PolylineOptions[] polylines) {
        for (PolylineOptions option : polylines) {
            addPolyline(option);
        }
    }

    public void removePolylines(@NonNull List<PolylineOptions> polylines) {
        removePolylines(polylines.toArray(new PolylineOptions[polylines.size()]));
    }

    public void removePolylines(@NonNull PolylineOptions[] polylines) {
        for (PolylineOptions polyline : polylines) {
            removePolyline(polyline);
        }
    }

    public void removePolyline(PolylineOptions polyline) {
        Long layerId = mPolylineToLayerIdMap.get(polyline);
        if (layerId != null) {
            // The layer goes first because it references the source being removed next.
            mMapboxMap.removeLayer(getLayerIdString(layerId));
            mMapboxMap.removeSource(getSourceIdString(layerId));
            mPolylineToLayerIdMap.remove(polyline);
        }
    }

    @NonNull
    private String getLayerIdString(Long layerId) {
        return LAYER_ID_PREFIX + layerId;
    }

    @NonNull
    private String getSourceIdString(Long layerId) {
        return SOURCE_ID_PREFIX + layerId;
    }

    public void clearAllPolylines() {
        Set<PolylineOptions> polylines = mPolylineToLayerIdMap.keySet();
        // Iterates the live key set while removePolyline deletes from it, which the concurrent map
        // permits.
        for (PolylineOptions polyline : polylines) {
            removePolyline(polyline);
        }
    }

    private String getLayerToInsertBelow() {
        if (mLayerIdToInsertBelow == null) {
            boolean foundLayer = false;

            List<Layer> style = mMapboxMap.getLayers();
            // Walks down from the top of the stack; each matching road-label symbol layer
            // overwrites the result, and the first non-matching layer after a match ends the loop,
            // so the lowest layer of the topmost run wins.
            for (int i = style.size() - 1; i >= 0; i--) {
                Layer layer = style.get(i);

                if (layer instanceof SymbolLayer &&
                        ((SymbolLayer) layer).getSourceLayer().equals(ROAD_LABEL_LAYER_ID)) {
                    foundLayer = true;
                    mLayerIdToInsertBelow = layer.getId();
                } else if (foundLayer) {
                    // Found the transition from symbol to other.
                    break;
                }
            }
        }

        return mLayerIdToInsertBelow;
    }

    private final com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener mOnMapLoadedListener =
            new com.mapbox.mapboxsdk.maps.MapView.OnMapChangedListener() {
                @Override
                public void onMapChanged(int change) {
                    if (change == 14) {
                        // The style may have changed, so redraw any lines whose layers
                        // are no longer on the map.
                        mLayerIdToInsertBelow = null;
                        // A line whose layer is gone is dropped and re-added with a new counter
                        // number and fresh ids; the re-add searches for the insertion layer again,
                        // as the cache was just cleared.
                        if (!mPolylineToLayerIdMap.isEmpty()) {
                            for (PolylineOptions options : mPolylineToLayerIdMap.keySet()) {
                                Long layerId = mPolylineToLayerIdMap.get(options);
                                if (mMapboxMap.getLayer(getLayerIdString(layerId)) == null) {
                                    mPolylineToLayerIdMap.remove(options);
                                    addPolyline(options);
                                }
                            }
                        }
                    }
                }
            };

}
