// Stand-in for the Mapbox Maps SDK 6 (see README): the map's state, kept for real but not drawn:
// the camera, the annotations, the style's sources and layers, and the listeners. Camera changes
// raise the map-change codes 2 (is changing), 3 (did change) and 4 (did change, animated).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapboxMap {

    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 22;
    private static final double MAX_TILT = 60;
    /** How near, in pixels, a tap must be to a point feature for queryRenderedFeatures. */
    private static final float QUERY_RADIUS_PX = 16;

    private final MapView mapView;
    private final Projection projection;
    private final UiSettings uiSettings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(), 0, 0, 0);
    private String styleUrl;
    private final List<Annotation> annotations = new ArrayList<>();
    private long nextAnnotationId;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private Runnable pendingEase;

    MapboxMap(MapView mapView, UiSettings uiSettings) {
        this.mapView = mapView;
        this.uiSettings = uiSettings;
        projection = new Projection(this, mapView);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void moveCamera(CameraUpdate update) {
        moveCamera(update, null);
    }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        cancelEase();
        setCamera(update.getCameraPosition(this));
        mapView.onMapChange(MapView.REGION_DID_CHANGE);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The camera reaches the new position once durationMs have passed on the main looper; a
     * camera change before then cancels the ease.
     */
    public void easeCamera(CameraUpdate update, int durationMs, boolean easingInterpolator,
            final CancelableCallback callback, boolean isDismissable) {
        // easingInterpolator and isDismissable are ignored here, where the SDK uses them for the
        // easing curve and for whether a gesture may end the ease.
        cancelEase();
        final CameraPosition target = update.getCameraPosition(this);
        mapView.onMapChange(MapView.REGION_IS_CHANGING);
        pendingEase = () -> {
            pendingEase = null;
            setCamera(target);
            mapView.onMapChange(MapView.REGION_DID_CHANGE_ANIMATED);
            if (callback != null) {
                callback.onFinish();
            }
        };
        handler.postDelayed(pendingEase, durationMs);
    }

    private void cancelEase() {
        if (pendingEase != null) {
            // The dropped ease's callback gets neither onFinish nor onCancel here, whereas the SDK
            // calls onCancel when a new camera change interrupts a transition.
            handler.removeCallbacks(pendingEase);
            pendingEase = null;
        }
    }

    private void setCamera(CameraPosition position) {
        LatLng target = position.target == null ? cameraPosition.target : position.target;
        double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        double tilt = Math.max(0, Math.min(MAX_TILT, position.tilt));
        double bearing = ((position.bearing % 360) + 360) % 360;
        cameraPosition = new CameraPosition(target, zoom, tilt, bearing);
        for (OnCameraMoveListener listener : cameraMoveListeners) {
            listener.onCameraMove();
        }
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    void onClick(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : mapClickListeners) {
            listener.onMapClick(latLng);
        }
    }

    // Annotations

    private <T extends Annotation> T add(T annotation) {
        annotation.setId(nextAnnotationId++);
        annotations.add(annotation);
        return annotation;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(options.getPolyline());
    }

    public List<Polyline> addPolylines(List<PolylineOptions> options) {
        List<Polyline> polylines = new ArrayList<>();
        for (PolylineOptions option : options) {
            polylines.add(addPolyline(option));
        }
        return polylines;
    }

    public List<Marker> addMarkers(List<MarkerOptions> options) {
        List<Marker> markers = new ArrayList<>();
        for (MarkerOptions option : options) {
            markers.add(add(option.getMarker()));
        }
        return markers;
    }

    public void removeAnnotations(List<? extends Annotation> toRemove) {
        annotations.removeAll(toRemove);
    }

    public List<Polyline> getPolylines() {
        List<Polyline> polylines = new ArrayList<>();
        for (Annotation annotation : annotations) {
            if (annotation instanceof Polyline) {
                polylines.add((Polyline) annotation);
            }
        }
        return polylines;
    }

    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Annotation annotation : annotations) {
            if (annotation instanceof Marker) {
                markers.add((Marker) annotation);
            }
        }
        return markers;
    }

    // Style

    /**
     * Loading a style drops the sources and layers added at run time; the style's own are not
     * known here, so none remain.
     */
    void loadStyle(String url) {
        styleUrl = url;
        sources.clear();
        layers.clear();
    }

    public void addSource(Source source) {
        // A repeated source id throws IllegalStateException here, where the SDK throws its
        // CannotAddSourceException.
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public Source removeSource(String id) {
        return sources.remove(id);
    }

    public void addLayer(Layer layer) {
        // A layer whose id is already present is added again here, where the SDK throws
        // CannotAddLayerException.
        layers.add(layer);
    }

    /**
     * Adds the layer just below the named one, or on top when there is no such layer.
     */
    public void addLayerBelow(Layer layer, String below) {
        Layer other = getLayer(below);
        if (other == null) {
            layers.add(layer);
        } else {
            layers.add(layers.indexOf(other), layer);
        }
    }

    /**
     * @return the layers from bottom to top.
     */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    public Layer removeLayer(String id) {
        Layer layer = getLayer(id);
        layers.remove(layer);
        return layer;
    }

    /**
     * @return the point features of the named visible layers' GeoJSON sources that lie near the
     *         screen point, from the top layer down.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        // The SDK returns rendered features of any geometry and source type under the point, while
        // here only point features of GeoJSON sources within QUERY_RADIUS_PX count.
        List<String> ids = Arrays.asList(layerIds);
        List<Feature> result = new ArrayList<>();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            Source source = sources.get(layer.getSourceId());
            if ((ids.isEmpty() || ids.contains(layer.getId())) && !Property.NONE.equals(layer.getVisibility().getValue())
                    && source instanceof GeoJsonSource
                    && ((GeoJsonSource) source).getFeatureCollection() != null) {
                for (Feature feature : ((GeoJsonSource) source).getFeatureCollection().features()) {
                    if (feature.geometry() instanceof Point) {
                        Point point = (Point) feature.geometry();
                        PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                        if (Math.hypot(screen.x - coordinates.x, screen.y - coordinates.y) <= QUERY_RADIUS_PX) {
                            result.add(feature);
                        }
                    }
                }
            }
        }
        return result;
    }
}
