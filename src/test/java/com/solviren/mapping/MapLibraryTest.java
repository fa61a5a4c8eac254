/*
 * Robolectric tests of the mapping library on the app's SimpleMap activity: style selection by
 * mode and region with zoom-level logging, the padded marker drawable and style bounds, MapView
 * construction, listeners and attributions, taps on POIs and the POI layer switches, a location
 * presenter that moves the camera, and route lines layered under road labels. Before each test the
 * library is started, the activity is built, and the test waits for the MapboxMap. moveTo moves
 * the camera without animation and idles so listeners and style switching can react; tap
 * dispatches a down and an up event at one screen point.
 */
package com.solviren.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrorix.agent.jones.stacy.AppHostAccess;
import com.belrorix.agent.jones.stacy.R;
import com.belrorix.agent.jones.stacy.SimpleMap;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MyLocationPresenter;
import com.solviren.mapping.maps.RoutePolylinePresenter;
import com.solviren.mapping.markers.PaddedDrawableWrapper;
import com.solviren.mapping.styles.MapStylePair;
import com.solviren.mapping.styles.MapStyles;
import com.solviren.mapping.styles.geometry.StyleBoundsPolygonList;
import com.solviren.mapping.utils.PoiOnMapData;
import com.solviren.mapping.utils.PoiOnMapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MapLibraryTest {

    /**
     * Denver and Paris sit in different style regions, which the style and route tests switch
     * between.
     */
    private static final LatLng DENVER = new LatLng(39.7392, -104.9903);
    private static final LatLng PARIS = new LatLng(48.8566, 2.3522);

    private SimpleMap activity;
    private MapView map;
    private MapboxMap mapboxMap;

    @Before
    public void openTheAppsMap() {
        AppHostAccess.prepareDevice();
        MapQuest.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SimpleMap.class).setup().get();
        map = activity.findViewById(R.id.map);
        // An AtomicReference carries the map out of the asynchronous callback into the test
        // thread.
        AtomicReference<MapboxMap> ready = new AtomicReference<>();
        map.getMapAsync(ready::set);
        AppHostAccess.waitFor(() -> ready.get() != null, 5000);
        mapboxMap = ready.get();
    }

    private void moveTo(LatLng target, double zoom) {
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(target).zoom(zoom).build()));
        AppHostAccess.idle(300);
    }

    /**
     * Each pair's first URL is what getWorldStyleUrl returns; the second is the one picked near
     * Denver at zoom 10.4.
     */
    private static MapStyles styles() {
        return new MapStyles.Builder()
                .setStreetStyleMappingPair(new MapStylePair("https://styles.test/street-world", "https://styles.test/street-na"))
                .setNightStyleMappingPair(new MapStylePair("https://styles.test/night-world", "https://styles.test/night-na"))
                .setSatelliteStyleMappingPair(new MapStylePair("https://styles.test/sat-world", "https://styles.test/sat-na"))
                .build();
    }

    /**
     * The up event follows the down event 50 ms later at the same point, with no meta state, so
     * the map reads it as a single tap.
     */
    private void tap(PointF point) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    @Test
    public void styleFollowsModeAndRegionAndEachZoomLevelIsLogged() throws Exception {
        // outsideRequests records calls leaving the app; the first is the logger call made when
        // the map starts.
        List<String> log = AppHostAccess.outsideRequests();
        AppHostAccess.waitFor(() -> log.size() == 1, 5000);
        // The starting camera is at the origin, so that first log carries lat 0.0 and lng 0.0.
        assertTrue(log.get(0), log.get(0).startsWith("https://www.mapquestapi.com/logger/v1/transaction?transaction=log&key=agentMapKey&id=0123456789abcdef&t=m&s=221871572&v=MapQuestMaps_Android%2F2.0.10-Agent%2F1.0&lat=0.0&lng=0.0&timestamp="));

        map.setStyles(styles());
        map.setStreetMode();
        // At the starting camera the street mode uses its world style.
        assertEquals("https://styles.test/street-world", mapboxMap.getStyleUrl());
        moveTo(DENVER, 10.4);
        // Near Denver at zoom 10.4 the pair's other URL takes over.
        assertEquals("https://styles.test/street-na", mapboxMap.getStyleUrl());
        map.setNightMode();
        // Changing mode keeps the region choice: night mode near Denver gives night-na.
        assertEquals("https://styles.test/night-na", mapboxMap.getStyleUrl());
        moveTo(PARIS, 10.4);
        // Moving to Paris switches back to the world style of the current mode.
        assertEquals("https://styles.test/night-world", mapboxMap.getStyleUrl());
        map.setSatelliteMode();
        assertEquals("https://styles.test/sat-world", mapboxMap.getStyleUrl());
        // With region switching turned off, returning to Denver keeps the world style of satellite
        // mode.
        map.setStyleSwitchingBasedOnRegionEnabled(false);
        moveTo(DENVER, 10.4);
        assertEquals("https://styles.test/sat-world", mapboxMap.getStyleUrl());

        // Zoom 0 -> 10.4 is a new rounded level, logged; 10.4 -> 10.6 rounds to 11 and is logged;
        // 10.6 -> 11.2 stays at 11.
        assertEquals(2, log.size());
        // The second log names Denver's coordinates, where the camera stood after the move.
        assertTrue(log.get(1), log.get(1).contains("&t=m&s=433342&") && log.get(1).contains("&lat=39.7392&lng=-104.9903&"));
        moveTo(DENVER, 10.6);
        moveTo(DENVER, 11.2);
        assertEquals(3, log.size());
        // The third entry's t value differs from the first two.
        assertTrue(log.get(2), log.get(2).contains("&t=s&s=216671&"));

        // An explicit style URL replaces the one chosen from the pairs.
        map.setStyleUrl("https://styles.test/own");
        assertEquals("https://styles.test/own", mapboxMap.getStyleUrl());

        // Styles restored from their serialized form still answer to the type constants.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serializes and reads back a fresh MapStyles, then checks that setting the night type
        // still picks the night pair.
        new ObjectOutputStream(bytes).writeObject(styles());
        MapStyles restored = (MapStyles) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        restored.setCurrentStyleMappingType(MapStyles.TYPE_NIGHT);
        assertEquals("https://styles.test/night-world", restored.getWorldStyleUrl());
    }

    @Test
    public void paddedMarkersAndStyleBoundsCoverWhatLiesInside() {
        // The mapping library's own wrapper gives the same result as the common core one, here
        // through the four-int setBounds.
        ColorDrawable image = new ColorDrawable(Color.RED);
        new PaddedDrawableWrapper(image, 10, 20, 0, 0).setBounds(0, 0, 50, 60);
        // 50 − 10 = 40 wide and 60 − 20 = 40 high, still anchored at the origin.
        assertEquals(new Rect(0, 0, 40, 40), image.getBounds());

        // A region of the whole world holds every style bounds polygon without crossing one.
        assertTrue(StyleBoundsPolygonList.insideOrIntersects(new VisibleRegion(new LatLng(80, -179), new LatLng(80, 179),
                new LatLng(-80, -179), new LatLng(-80, 179))));
    }

    @Test
    public void aMapViewNeedsAnAppKeyAndTellsItsListeners() {
        try {
            // An app key of a single space is rejected with IllegalArgumentException.
            new MapView(activity, null, 0, " ");
            fail("a blank app key was accepted");
        } catch (IllegalArgumentException expected) {
        }
        List<String> heard = new ArrayList<>();
        // Both listeners append to one list so the order of the two calls can be asserted.
        map.addOnSizeChangedListener((w, h, oldw, oldh) -> heard.add("size " + w + "x" + h));
        map.addOnCameraMovedListener(() -> heard.add("moved"));
        map.layout(0, 0, 200, 120);
        moveTo(DENVER, 12);
        // The size change from layout is heard before the camera move, and each exactly once.
        assertEquals(Arrays.asList("size 200x120", "moved"), heard);

        // Clicking the attribution view opens a dialog; its positive button starts a view intent
        // for the attributions URL.
        activity.findViewById(com.mapbox.mapboxsdk.R.id.attributionView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the button's click reach the activity before the started intent is
        // read.
        AppHostAccess.idle(100);
        Intent attributions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, attributions.getAction());
        assertEquals(activity.getString(R.string.attributions_url), attributions.getDataString());
    }

    @Test
    public void aTapOnAPoiReachesTheListenerAndThePoiLayerCanBeSwitched() {
        moveTo(DENVER, 14);
        // A single POI placed exactly at the Denver camera target.
        Feature cafe = Feature.fromGeometry(Point.fromLngLat(-104.9903, 39.7392));
        cafe.addStringProperty("name", "Corner Cafe");
        // The tap listener is expected to report 4711 from this id, with the part before the colon
        // dropped.
        cafe.addStringProperty("id", "mqId:4711");
        mapboxMap.addSource(new GeoJsonSource("pois", FeatureCollection.fromFeatures(Arrays.asList(cafe))));
        // The symbol layer uses the library's POI layer id so taps on it are looked up.
        mapboxMap.addLayer(new SymbolLayer(PoiOnMapUtil.POIS_ON_MAP_LAYER, "pois"));
        List<PoiOnMapData> tapped = new ArrayList<>();
        map.setPOIOnMapSelectedListener(tapped::addAll);

        PointF cafeOnScreen = mapboxMap.getProjection().toScreenLocation(DENVER);
        // 100 pixels to the right of the cafe the tap finds no POI, so the listener is not called.
        tap(new PointF(cafeOnScreen.x + 100, cafeOnScreen.y));
        assertTrue(tapped.isEmpty());
        // A tap on the cafe's screen point reports it once, with its name, trimmed id and
        // position.
        tap(cafeOnScreen);
        assertEquals(1, tapped.size());
        assertEquals("Corner Cafe", tapped.get(0).getName());
        assertEquals("4711", tapped.get(0).getId());
        assertEquals(39.7392, tapped.get(0).getLatLng().getLatitude(), 1e-4);

        SymbolLayer layer = (SymbolLayer) mapboxMap.getLayer(PoiOnMapUtil.POIS_ON_MAP_LAYER);
        // Hiding POIs sets the layer's visibility to "none".
        PoiOnMapUtil.setPoisOnMapVisibility(mapboxMap, false);
        assertEquals("none", layer.getVisibility().getValue());
        // Turning the text on sets the text field to show the name property.
        PoiOnMapUtil.setPoisOnMapTextVisibility(mapboxMap, true);
        assertEquals("{name}", layer.getTextField().getValue());
    }

    @Test
    public void locationFixesFromAnEngineMoveTheCamera() {
        Context context = RuntimeEnvironment.getApplication();
        // Permissions are granted before the engine is obtained, so it can deliver fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationEngine engine = new LocationEngineProvider(context).obtainBestLocationEngineAvailable();
        // Stopped before any fix, the presenter has no location layer to stop.
        new MyLocationPresenter(map, mapboxMap, null).onStop();
        // This presenter gets the engine and is configured before onStart and activation, so the
        // first fix already follows with the chosen zoom.
        MyLocationPresenter presenter = new MyLocationPresenter(map, mapboxMap, engine);
        presenter.setInitialZoomLevel(16.0);
        presenter.setFollow(true);
        presenter.onStart();
        engine.activate();

        // The first fix centres the camera on Denver but at zoom 8, not the initial zoom of 16.
        shadowOf(locationManager).simulateLocation(fix(39.7392, -104.9903, null));
        AppHostAccess.idle(100);
        assertEquals(39.7392, mapboxMap.getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals(8, mapboxMap.getCameraPosition().zoom, 0);

        // The first fix is handled again after a second and eases to the initial zoom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second later the zoom is still 8.
        assertEquals(8, mapboxMap.getCameraPosition().zoom, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Two more seconds and the camera has eased to the initial zoom of 16.
        assertEquals(16, mapboxMap.getCameraPosition().zoom, 0);

        // The follow angle set here shows up as the camera tilt once the next fix is handled.
        presenter.setFollowCameraAngle(30.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        shadowOf(locationManager).simulateLocation(fix(39.75, -104.98, 90f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        CameraPosition camera = mapboxMap.getCameraPosition();
        assertEquals(39.75, camera.target.getLatitude(), 1e-6);
        // The camera turns to the fix's bearing of 90, tilts 30 and keeps zoom 16.
        assertEquals(90, camera.bearing, 1e-6);
        assertEquals(30, camera.tilt, 1e-6);
        assertEquals(16, camera.zoom, 0);

        // With north locked up, a fix with bearing 180 still leaves the camera bearing at 0.
        presenter.setLockNorthUp(true);
        List<View> clicked = new ArrayList<>();
        presenter.addMyLocationViewClickedListener(clicked::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(locationManager).simulateLocation(fix(39.76, -104.97, 180f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, mapboxMap.getCameraPosition().bearing, 1e-6);
        // A tap on the current location reaches the click listener, which receives the MapView
        // itself.
        tap(mapboxMap.getProjection().toScreenLocation(new LatLng(39.76, -104.97)));
        assertEquals(1, clicked.size());
        assertSame(map, clicked.get(0));

        // Back on the screen after a stop, the location layer answers taps again.
        presenter.onStop();
        // After stop and start, a second tap on the same spot is heard again.
        presenter.onStart();
        tap(mapboxMap.getProjection().toScreenLocation(new LatLng(39.76, -104.97)));
        assertEquals(2, clicked.size());
    }

    /**
     * Builds a GPS fix stamped with the current wall-clock and elapsed-realtime times; the bearing
     * is set only when given, so a null leaves the fix without one.
     */
    private static Location fix(double latitude, double longitude, Float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        if (bearing != null) {
            location.setBearing(bearing);
        }
        return location;
    }

    @Test
    public void routeLinesGoBelowTheRoadLabelsAndComeBackAfterAStyleChange() {
        // A road line layer comes first, then three symbol layers; only the two road ones point at
        // the road label source layer.
        mapboxMap.addLayer(new LineLayer("roads", "streets"));
        for (String id : new String[] {"road-label-small", "road-label-large", "place-labels"}) {
            SymbolLayer labels = new SymbolLayer(id, "streets");
            labels.setSourceLayer(id.startsWith("road") ? RoutePolylinePresenter.ROAD_LABEL_LAYER_ID : "place_label");
            mapboxMap.addLayer(labels);
        }
        RoutePolylinePresenter presenter = new RoutePolylinePresenter(map, mapboxMap);
        PolylineOptions route = new PolylineOptions().add(DENVER, PARIS).width(6).color(0xff0000ff);
        // The route is added through the presenter rather than as a map annotation.
        presenter.addPolyline(route);

        List<Layer> layers = mapboxMap.getLayers();
        // The route's line layer goes directly above roads and directly below the first road label
        // layer.
        assertEquals("roads", layers.get(0).getId());
        LineLayer line = (LineLayer) layers.get(1);
        assertTrue(line.getId().startsWith("ROUTE_LINE"));
        // The polyline width of 6 is carried over to the line layer.
        assertEquals(6f, line.getLineWidth().getValue(), 0);
        assertEquals("road-label-small", layers.get(2).getId());
        // While the route is drawn as a layer, no annotation polyline exists.
        assertTrue(mapboxMap.getPolylines().isEmpty());

        // A new style has no road labels: the line comes back as an annotation.
        map.setNightMode();
        // After the style change and a move, the new style has no road label layer.
        moveTo(PARIS, 3);
        AppHostAccess.idle(200);
        // The route's line layer is gone, and the same points come back as one annotation
        // polyline.
        assertNull(mapboxMap.getLayer(line.getId()));
        assertEquals(1, mapboxMap.getPolylines().size());
        assertEquals(Arrays.asList(DENVER, PARIS), mapboxMap.getPolylines().get(0).getPoints());

        // A fresh road label layer lets a second presenter place its route as a layer again.
        mapboxMap.addLayer(new SymbolLayer("road-labels", "streets"));
        ((SymbolLayer) mapboxMap.getLayer("road-labels")).setSourceLayer(RoutePolylinePresenter.ROAD_LABEL_LAYER_ID);
        RoutePolylinePresenter second = new RoutePolylinePresenter(map, mapboxMap);
        PolylineOptions other = new PolylineOptions().add(PARIS, DENVER);
        second.addPolyline(other);
        // The new route's line layer joins the label layer, giving two layers.
        assertEquals(2, mapboxMap.getLayers().size());
        second.removePolyline(other);
        // Removing the polyline takes its line layer away and leaves only the symbol layer.
        assertEquals(1, mapboxMap.getLayers().size());
        assertFalse(mapboxMap.getLayers().get(0) instanceof LineLayer);
    }
}
