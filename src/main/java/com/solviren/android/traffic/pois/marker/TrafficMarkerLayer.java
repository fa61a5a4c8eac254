/*
 * Keeps traffic markers on a Mapbox map in step with the visible extent. Each onRefresh cancels
 * any pending request; at or above the minimum zoom it asks the subclass's network client for POIs
 * inside the visible bounding box, and below it clears the markers. A non-empty response replaces
 * all markers in one batch, built through the MarkerDataSupplier and icon cache, and records which
 * POI each marker shows. Listeners receive the list after each handled response. onDeactivate
 * cancels the request, clears markers and sets a flag that makes late responses be ignored until
 * onActivate resets it.
 */
package com.solviren.android.traffic.pois.marker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.pois.TrafficPoiData;
import com.solviren.android.traffic.pois.TrafficPoiResponseHandler;
import com.solviren.mapping.layers.Layer;
import com.solviren.mapping.markers.MarkerIconCache;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

// Shows traffic markers for the POIs that match the current visible extent.
public abstract class TrafficMarkerLayer<T extends TrafficPoiData> implements Layer {

    @NonNull
    protected final ConfigProvider mConfigProvider;

    //a multimap would be better but it isn't essential.
    private final Map<Marker, T> mTrafficDataByMarker;
    /**
     * Held without duplicates and never null, since add and remove check both conditions.
     */
    @NonNull
    private List<TrafficMarkerListener> mMarkerListeners;
    /**
     * Holds the same markers as the map's keys, kept as a list so that removeAnnotations can be
     * handed them in one call.
     */
    private final List<Marker> mMarkers;

    private final MapboxMap mMapboxMap;
    private final int mMinZoom;
    private final MarkerIconCache mMarkerIconCache;
    private final MarkerDataSupplier<T> mMarkerDataSupplier;
    /**
     * Guards against responses that arrive after deactivation, since a cancelled request's
     * callback is not relied on to stop.
     */
    private boolean mHasBeenDeactivated = false;
    /**
     * Most recent request issued by onRefresh, cancelled before the next is issued and on
     * deactivation.
     */
    private Request mRequest;
    protected abstract TrafficMarkerClient getNetworkClient();

    public TrafficMarkerLayer(ConfigProvider configProvider,
                              MapboxMap mapboxMap,
                              MarkerDataSupplier<T> markerDataSupplier,
                              int minZoom,
                              MarkerIconCache markerIconCache) {

        mMarkers = new ArrayList<>();
        mConfigProvider = configProvider;
        mMapboxMap = mapboxMap;
        mMarkerDataSupplier = markerDataSupplier;
        mMinZoom = minZoom;
        mMarkerIconCache = markerIconCache;
        mTrafficDataByMarker = new HashMap<>();
        mMarkerListeners = new ArrayList<>();
    }

    /**
     * Called on each map refresh. Only one request is live at a time.
     */
    @Override
    public void onRefresh(final VisibleRegion visibleRegion, LatLng mapCenter, double zoomLevel) {
        if (mRequest != null) {
            mRequest.cancel();
        }

        // For example, with mMinZoom 12, zoom 11.5 clears the markers and zoom 12.0 issues a
        // request.
        if (zoomLevel >= mMinZoom) {
            BoundingBox boundingBox = getBoundingBoxFromExtent(visibleRegion);
            // A null box means a degenerate visible region, in which case no request is sent and
            // the current markers stay.
            if (boundingBox != null) {
                mRequest = getNetworkClient().issueRequest(boundingBox, new TrafficPoiResponseHandler<T>() {
                    @Override
                    public void onResponse(List<T> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // On failure, the markers from the last successful response stay on the
                        // map.
                        L.e("Traffic marker request failed", exception);
                    }
                });
            }
        } else {
            removeAllMarkers();
        }
    }

    @Override
    public void onActivate() {
        // Only resets the flag; markers return on the next refresh.
        mHasBeenDeactivated = false;
    }

    @Override
    public void onDeactivate() {
        if (mRequest != null) {
            mRequest.cancel();
        }
        // Set before clearing, so a response handled after this point is dropped.
        mHasBeenDeactivated = true;
        removeAllMarkers();
    }

    /**
     * Returns null for a marker that is not currently shown by this layer.
     */
    public T getDataForMarker(Marker marker) {
        return mTrafficDataByMarker.get(marker);
    }

    public boolean containsDataForMarker(Marker marker) {
        return mTrafficDataByMarker.containsKey(marker);
    }

    /**
     * Returns false for null or for a listener that is already registered.
     */
    public boolean addMarkerListener(TrafficMarkerListener listener) {
        if (listener != null && !mMarkerListeners.contains(listener)) {
            return mMarkerListeners.add(listener);
        }
        return false;
    }

    public boolean removeMarkerListener(TrafficMarkerListener listener) {
        if (listener != null) {
            return mMarkerListeners.remove(listener);
        }
        return false;
    }

    /**
     * Gets marker for a specific TrafficPoiData.
     * @param trafficPoiData used to match
     * @return Marker that matches TrafficPoiData,
     * null if TrafficPoiData not found among Marker values
     */
    @Nullable
    public Marker getMarkerFromTrafficPoiData(TrafficPoiData trafficPoiData) {
        // The pre-check uses equals on the POI values. The loop then returns the first marker
        // whose POI id matches, ignoring case.
        if (mTrafficDataByMarker.containsValue(trafficPoiData)) {
            for (Map.Entry<Marker, T> entry : mTrafficDataByMarker.entrySet()) {
                if (entry.getValue() != null && entry.getValue().getId().equalsIgnoreCase(trafficPoiData.getId())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    private void handleResponse(List<T> trafficPoiList) {
        // Drops responses that arrive after onDeactivate.
        if (mHasBeenDeactivated) {
            return;
        }

        // A null or empty list clears every marker rather than leaving stale ones.
        if (CollectionUtils.isEmpty(trafficPoiList)) {
            L.d("No traffic marker data found in map extent");
            removeAllMarkers();
        } else {
            replaceAllMarkers(trafficPoiList);
        }

        // Listeners are notified even when the list was empty or null, and receive it unchanged.
        notifyMarkersChanged(trafficPoiList);
    }

    private void removeAllMarkers() {
        // The map and the two collections are cleared together, so the lookup methods never report
        // removed markers.
        mMapboxMap.removeAnnotations(mMarkers);
        mTrafficDataByMarker.clear();
        mMarkers.clear();
    }

    /**
     * Builds all options before removing anything, so the old markers stay visible while the new
     * ones are prepared.
     */
    private void replaceAllMarkers(List<T> trafficPoiList) {
        List<MarkerOptions> markers = new ArrayList<>();
        for (T i : trafficPoiList) {
            markers.add(buildMarker(i));
        }

        // Remove all existing markers, then add the new ones in a single batch.
        removeAllMarkers();

        // Each returned marker is paired with the POI at the same index in the input list.
        List<Marker> addedMarkers = mMapboxMap.addMarkers(markers);
        for (int i = 0 ; i < addedMarkers.size() ; i++) {
            mTrafficDataByMarker.put(addedMarkers.get(i), trafficPoiList.get(i));
        }
        mMarkers.addAll(addedMarkers);
    }

    private void notifyMarkersChanged(List<T> trafficPoiList) {
        for (TrafficMarkerListener listener : mMarkerListeners) {
            listener.onMarkersChanged(trafficPoiList);
        }
    }

    /**
     * Positions the options at the POI's point, then lets the supplier apply the title, the
     * snippet and the icon.
     */
    private MarkerOptions buildMarker(T trafficPoiData) {
        MarkerOptions markerOptions = new MarkerOptions().position(MapUtils.toMapBoxLatLng(trafficPoiData.getGeoPoint()));
        MarkerDataSupplier.MarkerData markerData = mMarkerDataSupplier.markerDataFor(trafficPoiData);
        markerData.applyToMarker(markerOptions, mMarkerIconCache);
        return markerOptions;
    }

    @Nullable
    private static BoundingBox getBoundingBoxFromExtent(VisibleRegion visibleRegion) {
        ParamUtil.validateParamNotNull(visibleRegion);
        // Identical corners give a zero-area box, so null is returned instead.
        if (visibleRegion.farLeft.equals(visibleRegion.nearRight)) {
            L.e("VisibleRegion farLeft equals nearRight");
            return null;
        } else {
            return new BoundingBox(MapUtils.toMapquestLatLng(visibleRegion.farLeft),
                    MapUtils.toMapquestLatLng(visibleRegion.nearRight));
        }
    }

}
