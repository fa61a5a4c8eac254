/*
 * Robolectric tests for the traffic flow lines and incident markers drawn on the app's map, and
 * for the JSON unmarshallers behind them. Before each test the traffic data is seeded on the local
 * server with a POST, the map library is started, the SimpleMap activity is built, and the test
 * waits for the MapboxMap before wrapping it in a MapboxMapTrafficPresenter. The tests move the
 * camera with moveTo and then poll with AppHostAccess.waitFor, because the layers fetch and redraw
 * asynchronously after a move. colors collects the distinct polyline colors so assertions do not
 * depend on drawing order.
 */
package com.solviren.android.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorix.agent.jones.stacy.AppHostAccess;
import com.belrorix.agent.jones.stacy.R;
import com.belrorix.agent.jones.stacy.SimpleMap;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.traffic.config.ConfigProvider;
import com.solviren.android.traffic.flow.TrafficColors;
import com.solviren.android.traffic.flow.TrafficFlowInfo;
import com.solviren.android.traffic.flow.TrafficFlowInfoUnmarshaller;
import com.solviren.android.traffic.flow.TrafficSeverity;
import com.solviren.android.traffic.pois.TrafficPoiData;
import com.solviren.android.traffic.pois.incidents.Incident;
import com.solviren.android.traffic.pois.incidents.IncidentType;
import com.solviren.android.traffic.pois.incidents.IncidentUnmarshaller;
import com.solviren.mapping.MapQuest;
import com.solviren.mapping.maps.MapView;
import com.solviren.mapping.maps.MapboxMapTrafficPresenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class TrafficLayersTest {

    /**
     * Denver is the centre of most seeded data, Boulder is nearby but holds no seeded incident,
     * and Paris holds one line and one incident far from the rest.
     */
    private static final LatLng DENVER = new LatLng(39.7392, -104.9903);
    private static final LatLng BOULDER = new LatLng(40.015, -105.27);
    private static final LatLng PARIS = new LatLng(48.8566, 2.3522);

    /**
     * These three fields are set up fresh by openTheAppsMapWithTrafficData before each test.
     */
    private MapView map;
    private MapboxMap mapboxMap;
    private MapboxMapTrafficPresenter presenter;

    @Before
    public void openTheAppsMapWithTrafficData() throws Exception {
        // Four lines lie around Denver, one of them far to the east at -104.7, and one red line
        // lies in Paris; the incidents are two around Denver with types 1 and 4, one with type 99,
        // and one in Paris.
        seedTraffic(new JSONObject()
                .put("lines", new JSONArray()
                        .put(line("red", -104.995, 39.735, -104.985, 39.745))
                        .put(line("yellow", -104.999, 39.739, -104.981, 39.739))
                        .put(line("green", -104.99, 39.73, -104.99, 39.75))
                        .put(line("black", -104.70, 39.90, -104.60, 39.95))
                        .put(line("red", 2.35, 48.85, 2.36, 48.86)))
                .put("incidents", new JSONArray()
                        .put(incident("c1", 1, 39.741, -104.992, "Lane closed"))
                        .put(incident("a1", 4, 39.737, -104.988, "Crash"))
                        .put(incident("x1", 99, 39.738, -104.989, "Unknown kind"))
                        .put(incident("p1", 4, 48.857, 2.352, "Crash in Paris"))));
        // The device is prepared and the traffic seeded before the activity is built, so the map's
        // first fetches see this data.
        AppHostAccess.prepareDevice();
        MapQuest.start(RuntimeEnvironment.getApplication());
        SimpleMap activity = Robolectric.buildActivity(SimpleMap.class).setup().get();
        map = activity.findViewById(R.id.map);
        List<MapboxMap> ready = new ArrayList<>();
        map.getMapAsync(ready::add);
        // getMapAsync answers on a later loop pass, so the test waits up to five seconds for the
        // map.
        AppHostAccess.waitFor(() -> !ready.isEmpty(), 5000);
        mapboxMap = ready.get(0);
        presenter = new MapboxMapTrafficPresenter(mapboxMap, map);
    }

    /**
     * Each point is written as [lng, lat], the GeoJSON coordinate order, so callers pass longitude
     * before latitude.
     */
    private static JSONObject line(String severity, double lng1, double lat1, double lng2, double lat2) throws Exception {
        return new JSONObject().put("severity", severity)
                .put("points", new JSONArray().put(new JSONArray().put(lng1).put(lat1)).put(new JSONArray().put(lng2).put(lat2)));
    }

    /**
     * Builds an incident with fixed severity, event code and times; fullDesc is shortDesc with a
     * period added.
     */
    private static JSONObject incident(String id, int type, double lat, double lng, String shortDesc) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("severity", 2).put("eventCode", 7)
                .put("lat", lat).put("lng", lng).put("shortDesc", shortDesc).put("fullDesc", shortDesc + ".")
                .put("iconURL", "").put("startTime", "2026-12-17T07:00:00").put("endTime", "2026-12-17T19:00:00")
                .put("impacting", true);
    }

    /**
     * POSTs the traffic JSON to the seed endpoint; asserting 200 stops the test before any map
     * setup if seeding failed.
     */
    private static void seedTraffic(JSONObject traffic) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/seed").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-Parse-Master-Key", "agentMasterKey");
        // The server expects the traffic object wrapped under a "traffic" key.
        connection.getOutputStream().write(new JSONObject().put("traffic", traffic).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * Moves the camera directly without animation, then idles 400 ms so the map can process the
     * move and the layers can react.
     */
    private void moveTo(LatLng target, double zoom) {
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(target).zoom(zoom).build()));
        AppHostAccess.idle(400);
    }

    /**
     * A set is used, so two lines of the same color count once.
     */
    private Set<Integer> colors() {
        Set<Integer> colors = new HashSet<>();
        for (Polyline polyline : mapboxMap.getPolylines()) {
            colors.add(polyline.getColor());
        }
        return colors;
    }

    @Test
    public void flowLinesOfTheVisibleMapAreDrawnBySeverityAndFollowMovesAndZoom() {
        // Expected colors are read from the mapping library's resources so they match what the
        // flow layer uses.
        int red = map.getResources().getColor(com.solviren.mapping.R.color.traffic_red);
        int yellow = map.getResources().getColor(com.solviren.mapping.R.color.traffic_yellow);
        // The camera is placed before the layer is switched on, so its first fetch covers Denver
        // at zoom 12.5.
        moveTo(DENVER, 12.5);
        presenter.setTrafficFlowLayerOn();
        AppHostAccess.waitFor(() -> mapboxMap.getPolylines().size() == 2, 10000);
        // Green is below the minimum severity and black lies outside the area asked for.
        assertEquals(new HashSet<>(java.util.Arrays.asList(red, yellow)), colors());
        // At zoom 12.5 each flow line is drawn 6 wide.
        assertEquals(6f, mapboxMap.getPolylines().get(0).getWidth(), 0);

        // 12.6 and then 13.2 are small zoom steps over the same place, captured before and after.
        moveTo(DENVER, 12.6);
        AppHostAccess.idle(600);
        List<Polyline> drawn = mapboxMap.getPolylines();
        moveTo(DENVER, 13.2);
        AppHostAccess.idle(600);
        // The very same polyline objects remain after the zoom, so these steps restyled the lines
        // rather than refetching them.
        assertEquals(drawn, mapboxMap.getPolylines());
        // The widths were updated in place: the lines now draw 7 wide at zoom 13.2.
        assertEquals(7f, drawn.get(0).getWidth(), 0);

        moveTo(PARIS, 12.5);
        // Paris longitudes are positive and Denver's negative, so a first point east of 2 proves
        // the only line left is the Paris one.
        AppHostAccess.waitFor(() -> mapboxMap.getPolylines().size() == 1
                && mapboxMap.getPolylines().get(0).getPoints().get(0).getLongitude() > 2, 10000);

        moveTo(PARIS, 7);
        // At zoom 7 every line is removed.
        AppHostAccess.waitFor(() -> mapboxMap.getPolylines().isEmpty(), 5000);
        moveTo(DENVER, 12);
        // Returning to Denver at zoom 12 fetches and draws the two lines again.
        AppHostAccess.waitFor(() -> mapboxMap.getPolylines().size() == 2, 10000);
        presenter.setTrafficFlowLayerOff();
        // Checked without waiting: switching the layer off removes the lines at once.
        assertTrue(mapboxMap.getPolylines().isEmpty());
    }

    @Test
    public void onlyTheNewestFlowAnswerIsDrawn() {
        // The config reads the traffic URL and key from the mapping library's resources, the same
        // values the presenter's layer uses.
        ConfigProvider config = new ConfigProvider() {
            @Override
            public String getTrafficUrl() {
                return map.getResources().getString(com.solviren.mapping.R.string.traffic_url);
            }

            @Override
            public String getApiKey() {
                return map.getResources().getString(com.solviren.mapping.R.string.traffic_api_key);
            }
        };
        // Severities get colors 1 to 4, so the drawn color alone names the severity; RED is 3.
        TrafficColors colors = new TrafficColors.Builder().withColor(TrafficSeverity.GREEN, 1).withColor(TrafficSeverity.YELLOW, 2)
                .withColor(TrafficSeverity.RED, 3).withColor(TrafficSeverity.BLACK, 4).build();
        // A layer is built by hand here, separate from the presenter's own flow layer, so the test
        // can call onRefresh directly.
        TrafficFlowLayer layer = new TrafficFlowLayer(config, mapboxMap, colors, 8, presenter, presenter);
        // Moving to each city in turn captures its visible region for the refresh calls below.
        moveTo(PARIS, 12);
        VisibleRegion paris = mapboxMap.getProjection().getVisibleRegion();
        moveTo(DENVER, 12);
        VisibleRegion denver = mapboxMap.getProjection().getVisibleRegion();

        // Denver is asked for first and Paris second, so Paris is the newest request.
        layer.onRefresh(denver, DENVER, 12);
        layer.onRefresh(paris, PARIS, 12);
        AppHostAccess.waitFor(() -> !mapboxMap.getPolylines().isEmpty(), 10000);
        // After the first lines appear, another second gives the other answer time to arrive if it
        // were going to be drawn.
        AppHostAccess.idle(1000);
        // Denver's answer would give two lines, red and yellow, so one line means only Paris was
        // drawn.
        assertEquals(1, mapboxMap.getPolylines().size());
        // The alpha byte is masked off; 3 is the RED color from the set above, matching the red
        // Paris line.
        assertEquals(3, mapboxMap.getPolylines().get(0).getColor() & 0xffffff);
    }

    @Test
    public void incidentsOfTheVisibleBoxBecomeMarkers() {
        // The camera is placed before the layer is switched on, so the first fetch covers Denver
        // at zoom 12.
        moveTo(DENVER, 12);
        presenter.setTrafficIncidentLayerOn();
        TrafficIncidentLayer layer = presenter.getTrafficIncidentLayer();
        List<List<? extends TrafficPoiData>> heard = new ArrayList<>();
        // The listener receives the list of incident data each time the markers are updated.
        layer.addMarkerListener(heard::add);
        // Two markers: c1 and a1; x1 carries type 99 and p1 lies in Paris, outside the box.
        AppHostAccess.waitFor(() -> mapboxMap.getMarkers().size() == 2, 10000);

        Set<String> seen = new HashSet<>();
        for (Marker marker : mapboxMap.getMarkers()) {
            // getDataForMarker maps each marker back to the Incident it was made from.
            Incident incident = (Incident) layer.getDataForMarker(marker);
            seen.add(marker.getTitle() + "|" + marker.getSnippet() + "|" + incident.getId());
            assertNotNull(marker.getIcon());
        }
        // The title comes from the type, Construction for 1 and Incident for 4, and the snippet
        // from shortDesc.
        assertEquals(new HashSet<>(java.util.Arrays.asList("Construction|Lane closed|c1", "Incident|Crash|a1")), seen);
        // The first update already carried both incidents.
        assertEquals(2, heard.get(0).size());

        moveTo(BOULDER, 12);
        // Near Boulder there are no seeded incidents, so the markers are cleared.
        AppHostAccess.waitFor(() -> mapboxMap.getMarkers().isEmpty(), 10000);
        // The last update the listener heard is an empty list, not a missing call.
        assertTrue(heard.get(heard.size() - 1).isEmpty());

        moveTo(DENVER, 12);
        AppHostAccess.waitFor(() -> mapboxMap.getMarkers().size() == 2, 10000);
        moveTo(DENVER, 7);
        // Checked right after the move without waiting: at zoom 7 the markers are removed at once.
        assertTrue(mapboxMap.getMarkers().isEmpty());
        moveTo(DENVER, 12);
        AppHostAccess.waitFor(() -> mapboxMap.getMarkers().size() == 2, 10000);
        presenter.setTrafficIncidentLayerOff();
        // Switching the layer off clears its markers at once, and the presenter then drops it, so
        // the getter below returns null.
        assertTrue(mapboxMap.getMarkers().isEmpty());
        assertNull(presenter.getTrafficIncidentLayer());
    }

    @Test
    public void unmarshallersSkipABadFeatureOrIncident() throws Exception {
        // Four features: two red MultiLineStrings, one with the unknown severity "purple", and one
        // black feature whose geometry is a Point instead of lines.
        JSONObject flow = new JSONObject("{\"features\":["
                + "{\"properties\":{\"traffic\":\"red\"},\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[[-104.9,39.7],[-104.8,39.8]]]}},"
                + "{\"properties\":{\"traffic\":\"red\"},\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[[-105,40],[-105.1,40.1]]]}},"
                + "{\"properties\":{\"traffic\":\"purple\"},\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[[1,2],[3,4]]]}},"
                + "{\"properties\":{\"traffic\":\"black\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[1,2]}}]}");
        TrafficFlowInfo info = new TrafficFlowInfoUnmarshaller().unmarshal(flow);
        // Both red features are kept as separate shapes.
        assertEquals(2, info.getLineShapesForTrafficType(TrafficSeverity.RED).size());
        // Coordinates are read as [lng, lat]: in [-104.9, 39.7] the latitude 39.7 is the second
        // number.
        assertEquals(39.7f, info.getLineShapesForTrafficType(TrafficSeverity.RED).iterator().next().get(0).getLatitude(), 1e-4);
        // The Point feature is skipped, so BLACK ends up with no shapes.
        assertTrue(info.getLineShapesForTrafficType(TrafficSeverity.BLACK).isEmpty());

        // Besides the good incident, one has an unreadable start time, one the unknown type 42,
        // and one has no id.
        JSONArray incidents = new JSONArray().put(incident("ok", 1, 39.7, -104.9, "Works"))
                .put(incident("bad-time", 4, 39.7, -104.9, "x").put("startTime", "yesterday"))
                .put(incident("bad-type", 42, 39.7, -104.9, "x"));
        JSONObject noId = incident("no-id", 1, 39.7, -104.9, "x");
        noId.remove("id");
        incidents.put(noId);
        List<Incident> parsed = new IncidentUnmarshaller().unmarshal(new JSONObject().put("incidents", incidents));
        // Only the good incident survives; each bad one is skipped without failing the whole
        // answer.
        assertEquals(1, parsed.size());
        assertEquals(IncidentType.CONSTRUCTION, parsed.get(0).getType());

        // Answers parsed on several network threads at once keep their own times.
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<List<Incident>>> answers = new ArrayList<>();
        // Each of 400 answers gets its own start time; for i = 13 the text is
        // "2013-05-13T13:00:00", since 1 + 13 % 9 = 5 gives the month and 13 % 10 = 3 gives the
        // day and hour digits.
        for (int i = 0; i < 400; i++) {
            JSONObject answer = new JSONObject().put("incidents", new JSONArray()
                    .put(incident("t" + i, 1, 39.7, -104.9, "x").put("startTime", (2000 + i) + "-0" + (1 + i % 9) + "-1" + (i % 10) + "T1" + (i % 10) + ":00:00")));
            // Each task builds its own unmarshaller and runs on one of four threads, so parsing
            // overlaps.
            answers.add(threads.submit(() -> new IncidentUnmarshaller().unmarshal(answer)));
        }
        for (int i = 0; i < 400; i++) {
            // The expected time is the same text read by SimpleDateFormat in the default time
            // zone; Future.get blocks until that answer is parsed and keeps answers in submission
            // order.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((2000 + i) + "-0" + (1 + i % 9) + "-1" + (i % 10) + " 1" + (i % 10) + ":00:00"),
                    answers.get(i).get().get(0).getStartTime());
        }
        threads.shutdown();
        try {
            // An answer without an "incidents" key must throw UnmarshallingException; reaching the
            // next line fails the test.
            new IncidentUnmarshaller().unmarshal(new JSONObject());
            throw new AssertionError("a response without incidents was accepted");
        } catch (UnmarshallingException expected) {
        }
    }
}
