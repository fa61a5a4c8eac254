/*
 * Manages the traffic flow and incident layers of one map, and also draws polylines and registers
 * zoom listeners, which those layers use through this object. Turning a layer on builds a new
 * layer from a config provider and either severity colors or an incident marker supplier, wraps it
 * in a LayerController driven by the given refresh settings, and activates it. Turning it off
 * deactivates the controller and drops it, so the next turn-on builds a fresh layer. Polylines go
 * through one DisplayObjectManager, and each zoom listener becomes a tracker on one shared
 * MapChangeEventBatcher.
 */
package com.solviren.mapping.maps;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.traffic.TrafficFlowLayer;
import com.solviren.android.traffic.TrafficIncidentLayer;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.flow.TrafficColors;
import com.solviren.android.traffic.flow.TrafficSeverity;
import com.solviren.android.traffic.pois.incidents.IncidentMarkerSupplier;
import com.solviren.mapping.R;
import com.solviren.mapping.display.DisplayObjectManager;
import com.solviren.mapping.display.PolylineCollection;
import com.solviren.mapping.display.PolylineDisplayer;
import com.solviren.mapping.layers.Layer;
import com.solviren.mapping.layers.LayerController;
import com.solviren.mapping.layers.TrafficRefreshSettings;
import com.solviren.mapping.listener.ZoomListener;
import com.solviren.mapping.listener.ZoomObservable;
import com.solviren.mapping.markers.MarkerIconCache;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MapboxMapTrafficPresenter implements ZoomObservable, PolylineDisplayer {
    public static final int DEFAULT_TRAFFIC_EXTERIOR_PADDING = 300;
    public static final int DEFAULT_TRAFFIC_INTERIOR_PADDING = 100;
    public static final float DEFAULT_TRAFFIC_ZOOM_THRESHOLD = 1;
    public static final long DEFAULT_TRAFFIC_REFRESH_DURATION_MS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Shared default that the no-argument turn-on methods pass; it is built once from the padding,
     * zoom threshold and 30 s refresh constants above.
     */
    public static final TrafficRefreshSettings DEFAULT_TRAFFIC_REFRESH_SETTINGS =
            new TrafficRefreshSettings()
                    .exteriorPadding(DEFAULT_TRAFFIC_EXTERIOR_PADDING)
                    .interiorPadding(DEFAULT_TRAFFIC_INTERIOR_PADDING)
                    .zoomThreshold(DEFAULT_TRAFFIC_ZOOM_THRESHOLD)
                    .refreshDuration(DEFAULT_TRAFFIC_REFRESH_DURATION_MS);
    private final MapboxMap mMapboxMap;
    private com.solviren.mapping.maps.MapView mMapView;
    private DisplayObjectManager mDisplayObjectManager;
    /**
     * One batcher for this map; every zoom tracker registers here, so zoom callbacks reach
     * listeners through its batching and not straight from the map.
     */
    private MapChangeEventBatcher mMapChangeBatcher;
    private LayerController mTrafficFlowLayerController;
    private LayerController mTrafficIncidentLayerController;
    /**
     * Held apart from its controller so getTrafficIncidentLayer can return it; it is set on
     * incident turn-on and cleared on turn-off, while the flow layer is not kept at all.
     */
    private TrafficIncidentLayer mTrafficIncidentLayer;
    /** This holds onto instances of ZoomMapTracker so we can remove them later. */
    private HashMap<ZoomListener, ZoomMapTracker> mZoomMapTrackerByZoomListener =
            new HashMap<ZoomListener, ZoomMapTracker>();


    /**
     * Read only when a layer is built; while null, each build falls back to the string-resource
     * provider from trafficConfigProvider.
     */
    @Nullable
    private ConfigProvider mTrafficConfigProvider;

    private MarkerIconCache mMarkerIconCache;

    /**
     * The batcher and the icon cache are built from the view here, and this one icon cache is
     * handed to every incident layer the presenter creates.
     */
    public MapboxMapTrafficPresenter(MapboxMap mapboxMap, MapView mapView) {
        mDisplayObjectManager = new DisplayObjectManager();
        mMapboxMap = mapboxMap;
        mMapView = mapView;
        mMapChangeBatcher = new MapChangeEventBatcher(mMapboxMap, mMapView);
        mMarkerIconCache =
                new MarkerIconCache(IconFactory.getInstance(mapView.getContext()));
    }

    @Override
    public void addPolylineCollection(PolylineCollection polylineCollection) {
        mDisplayObjectManager.displayPolylineCollection(mMapboxMap, polylineCollection);
    }

    @Override
    public void removePolylineCollection(PolylineCollection polylineCollection) {
        mDisplayObjectManager.removePolylineCollection(mMapboxMap, polylineCollection);
    }

    @Override
    public void addZoomListener(ZoomListener zoomListener, float zoomFactor) {
        // The tracker applies the zoom factor for this listener; keeping it in the map lets
        // removeZoomListener unregister that exact tracker from the batcher.
        ZoomMapTracker zoomMapTracker = new ZoomMapTracker(zoomFactor, zoomListener);
        mZoomMapTrackerByZoomListener.put(zoomListener, zoomMapTracker);
        mMapChangeBatcher.addMapChangeListener(zoomMapTracker);
    }

    @Override
    public void removeZoomListener(ZoomListener zoomListener) {
        // Finds the tracker made for this listener, unregisters it from the batcher, then drops
        // the entry.
        ZoomMapTracker zoomMapTracker = mZoomMapTrackerByZoomListener.get(zoomListener);
        mMapChangeBatcher.removeMapChangeListener(zoomMapTracker);
        mZoomMapTrackerByZoomListener.remove(zoomListener);
    }

    /**
     * Hooks a layer up with bounds tracking updates that correspond to the given traffic refresh
     * settings.
     *
     * @param layer The layer that will have trafficRefreshSettings applied for data gathering.
     *              This can be any traffic layer (flow/incidents/unknown/etc.).
     * @param trafficRefreshSettings The refresh settings to apply to the layer.
     * @return the controller for the layer.
     */
    public LayerController addLayer(@NonNull Layer layer, @NonNull TrafficRefreshSettings
            trafficRefreshSettings) {
        ParamUtil.validateParamsNotNull(layer, trafficRefreshSettings);
        // The controller is returned inactive and is not stored here; the turn-on methods keep it
        // in a field and call activate themselves.
        LayerController layerController =
                new LayerController(mMapboxMap, mMapView, layer, trafficRefreshSettings);
        return layerController;
    }

    /**
     * Turns on traffic flow layer.
     */
    @UiThread
    public void setTrafficFlowLayerOn() {
        setTrafficFlowLayerOn(DEFAULT_TRAFFIC_REFRESH_SETTINGS);
    }

    /**
     * Turns on traffic flow layer.
     */
    @UiThread
    public void setTrafficFlowLayerOn(@NonNull TrafficRefreshSettings trafficLayerTrackerSettings) {
        ParamUtil.validateParamNotNull(trafficLayerTrackerSettings);
        // An already active layer makes this a no-op, so the first settings stay until the layer
        // is turned off; a controller that exists but is inactive is replaced by a freshly built
        // one.
        if (!isTrafficFlowLayerOn()) {
            initTrafficFlowLayer(trafficLayerTrackerSettings);
            mTrafficFlowLayerController.activate();
        }
    }

    /**
     * @return if traffic flow layer is on or off
     */
    public boolean isTrafficFlowLayerOn() {
        return mTrafficFlowLayerController != null && mTrafficFlowLayerController.isActive();
    }

    /**
     * Turns off traffic flow layer if it was previously turned on.
     */
    @UiThread
    public void setTrafficFlowLayerOff() {
        if (mTrafficFlowLayerController != null) {
            mTrafficFlowLayerController.deactivate();
            // With the controller null, the next turn-on rebuilds the layer and reads the config
            // provider and colors again.
            mTrafficFlowLayerController = null;
        }
    }

    /**
     * Turns on traffic incident layer.
     */
    @UiThread
    public void setTrafficIncidentLayerOn() {
        setTrafficIncidentLayerOn(DEFAULT_TRAFFIC_REFRESH_SETTINGS);
    }

    /**
     * Turns on traffic incident layer.
     */
    @UiThread
    public void setTrafficIncidentLayerOn(@NonNull TrafficRefreshSettings trafficLayerTrackerSettings) {
        ParamUtil.validateParamNotNull(trafficLayerTrackerSettings);
        if (!isTrafficIncidentLayerOn()) {
            initTrafficIncidentLayer(trafficLayerTrackerSettings);
            mTrafficIncidentLayerController.activate();
        }
    }

    /**
     * @return if traffic incident layer is on or off
     */
    public boolean isTrafficIncidentLayerOn() {
        return mTrafficIncidentLayerController != null && mTrafficIncidentLayerController.isActive();
    }

    /**
     * Turns off traffic incident layer if it was previously turned on.
     */
    @UiThread
    public void setTrafficIncidentLayerOff() {
        if (mTrafficIncidentLayerController != null) {
            mTrafficIncidentLayerController.deactivate();
            mTrafficIncidentLayerController = null;
        }

        // Cleared even when no controller existed, so getTrafficIncidentLayer returns null after
        // any call to this method.
        mTrafficIncidentLayer = null;
    }

    /**
     * Non-null only between turning the incident layer on and turning it off.
     */
    @Nullable
    public TrafficIncidentLayer getTrafficIncidentLayer() {
        return mTrafficIncidentLayer;
    }

    private void initTrafficFlowLayer(@NonNull TrafficRefreshSettings trafficRefreshSettings) {
        ParamUtil.validateParamNotNull(trafficRefreshSettings);

        // The custom provider is used if one was set, else a provider backed by string resources.
        ConfigProvider configProvider;
        if (mTrafficConfigProvider == null) {
            configProvider = trafficConfigProvider();
        } else {
            configProvider = mTrafficConfigProvider;
        }

        Resources res = mMapView.getResources();
        // Each of the four severities gets a color read from the view's resources here, so the
        // colors are fixed when the layer is built.
        TrafficColors trafficColors = new TrafficColors.Builder().
                withColor(TrafficSeverity.GREEN, res.getColor(R.color.traffic_green)).
                withColor(TrafficSeverity.YELLOW, res.getColor(R.color.traffic_yellow)).
                withColor(TrafficSeverity.RED, res.getColor(R.color.traffic_red)).
                withColor(TrafficSeverity.BLACK, res.getColor(R.color.traffic_black)).
                build();

        // The presenter is passed twice; it implements both ZoomObservable and PolylineDisplayer,
        // so the flow layer can register for zoom and draw polylines through it.
        Layer trafficFlowLayer = new TrafficFlowLayer(configProvider, mMapboxMap, trafficColors, 8, this, this);
        mTrafficFlowLayerController = addLayer(trafficFlowLayer, trafficRefreshSettings);
    }

    private void initTrafficIncidentLayer(TrafficRefreshSettings trafficRefreshSettings) {
        ConfigProvider configProvider;
        if (mTrafficConfigProvider == null) {
            configProvider = trafficConfigProvider();
        } else {
            configProvider = mTrafficConfigProvider;
        }

        // Each incident layer gets a new marker supplier from the view's resources, but shares the
        // single icon cache built in the constructor.
        IncidentMarkerSupplier incidentMarkerSupplier = new IncidentMarkerSupplier(mMapView.getResources());
        mTrafficIncidentLayer = new TrafficIncidentLayer(configProvider, mMapboxMap, incidentMarkerSupplier, 8, mMarkerIconCache);

        mTrafficIncidentLayerController = addLayer(mTrafficIncidentLayer, trafficRefreshSettings);
    }

    /**
     * Allows customers to provide their own traffic config before turning on the traffic layer.
     *
     * @param configProvider custom config provider.
     */
    public void setTrafficConfigProvider(@NonNull ConfigProvider configProvider) {
        // Only layers built after this call use the new provider; an active layer keeps its
        // provider until it is turned off and on again.
        mTrafficConfigProvider = configProvider;
    }

    private ConfigProvider trafficConfigProvider() {
        // Both getters read their string resource through the view's context on every call, rather
        // than storing the value.
        return new ConfigProvider() {
            @Override
            public String getTrafficUrl() {
                Context context = mMapView.getContext();
                Resources res = context.getResources();
                return res.getString(R.string.traffic_url);
            }

            @Override
            public String getApiKey() {
                Context context = mMapView.getContext();
                Resources res = context.getResources();
                return res.getString(R.string.traffic_api_key);
            }
        };
    }
}
