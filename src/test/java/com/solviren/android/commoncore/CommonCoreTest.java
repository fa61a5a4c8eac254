/*
 * Robolectric tests for the common core pieces: the cancel-safe client wrapper, JSON request
 * parsing and response storage, the downloading listener, the request-queue logger, geographic
 * extents, the padded drawable, crash logging and permission checks. Tests that reach the network
 * first call AppHostAccess.prepareDevice, send to the local HEALTH endpoint, and then poll with
 * AppHostAccess.waitFor, because Volley delivers answers asynchronously. The parsing tests call
 * parseNetworkResponse directly through small subclasses, so no queue or server is involved there.
 * The logger test swaps a static field in NetworkHelper by reflection before init, so it works
 * from a fresh supplier and not one an earlier test left in place.
 */
package com.solviren.android.commoncore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrorix.agent.jones.stacy.AppHostAccess;
import com.solviren.android.commoncore.dataclient.BaseNetworkClient;
import com.solviren.android.commoncore.dataclient.CancelSafeClientWrapper;
import com.solviren.android.commoncore.dataclient.StoredUnmarshalledJsonObjectRequest;
import com.solviren.android.commoncore.dataclient.UnmarshalledJsonObjectRequest;
import com.solviren.android.commoncore.drawable.PaddedDrawableWrapper;
import com.solviren.android.commoncore.log.HockeyAppLogger;
import com.solviren.android.commoncore.log.HockeyAppLoggingException;
import com.solviren.android.commoncore.model.BoundingBox;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.model.MapExtent;
import com.solviren.android.commoncore.network.volley.NetworkHelper;
import com.solviren.android.commoncore.network.volley.NetworkLogger;
import com.solviren.android.commoncore.network.volley.ResponseStatistics;
import com.solviren.android.commoncore.network.volley.listener.DownloadingResponseListener;

import net.hockeyapp.android.CrashManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {

    /**
     * Loopback address and port, so every request these tests make stays on the test machine;
     * StoredStatusRequest also uses it as its Uri.
     */
    private static final String HEALTH = "http://127.0.0.1:1337/parse/health";

    /** A client for the stand-in server's health call, whose answer is {"status": "ok"}. */
    private static class StatusClient extends BaseNetworkClient<Void, String> {
        /**
         * The Void request data carries nothing, so only the URL and the two listeners shape the
         * request.
         */
        @Override
        public Request<?> newRequest(URL url, Void requestData, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            // The URL is handed over as its full string form, which is what Volley requests take.
            return new StatusRequest(url.toString(), listener, errorListener);
        }
    }

    /**
     * Turns a JSON body into its status string and exposes the protected parser so a test can feed
     * it a body by hand.
     */
    private static class StatusRequest extends UnmarshalledJsonObjectRequest<String> {
        StatusRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        @Override
        protected String unmarshal(JSONObject jsonObject) {
            // optString gives an empty string instead of throwing when "status" is missing, so a
            // JSON body without that key still parses as a success.
            return jsonObject.optString("status");
        }

        Response<String> parse(String body) {
            // The single-argument NetworkResponse wraps the UTF-8 bytes with status 200 and no
            // headers, which is enough to drive parsing without a server.
            return parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /**
     * Same status parsing as StatusRequest, but the body is also written to a storage file chosen
     * by the caller; passing null as the file drives the failing path.
     */
    private static class StoredStatusRequest extends StoredUnmarshalledJsonObjectRequest<String> {
        private final File file;

        StoredStatusRequest(File file) {
            // The listener does nothing because each test reads the Response that parse returns
            // instead of waiting for delivery.
            super(Uri.parse(HEALTH), null, response -> { }, null);
            this.file = file;
        }

        @Override
        protected File getStorageFile() {
            // May return null; the test at the end of
            // requestsTurnBadBodiesIntoErrorsAndStoreGoodOnes relies on that to see the parse
            // fail.
            return file;
        }

        @Override
        protected String unmarshal(JSONObject jsonObject) {
            return jsonObject.optString("status");
        }

        Response<String> parse(String body) {
            return parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
        }
    }

    @Test
    public void aNewBatchSilencesTheSupersededOne() {
        // Prepares the device so the wrapper's requests can go out before any call is made.
        AppHostAccess.prepareDevice();
        CancelSafeClientWrapper<Void, String, StatusClient> wrapper = new CancelSafeClientWrapper<>(new StatusClient());
        List<String> first = new ArrayList<>();
        List<Pair<Integer, String>> second = new ArrayList<>();
        // A single request whose answer lands in first; the batch below is issued straight after
        // it to supersede it.
        wrapper.makeRequest(Uri.parse(HEALTH), null, first::add, null);
        // Two requests to the same URL in one batch; each answer reaches second as a Pair of its
        // position and the status string.
        wrapper.makeRequests(Arrays.asList(Pair.create(Uri.parse(HEALTH), (Void) null), Pair.create(Uri.parse(HEALTH), (Void) null)),
                second::add, null);
        AppHostAccess.waitFor(() -> second.size() == 2, 10000);
        // An extra 300 ms after the batch completes gives the superseded request time to answer,
        // so the empty check below means it was silenced, not merely slow.
        AppHostAccess.idle(300);
        assertTrue(first.isEmpty());
        assertEquals("ok", second.get(0).second);
        // Positions 0 and 1 add up to 1, which holds whichever answer arrives first while still
        // showing each position was reported once.
        assertEquals(1, second.get(0).first + second.get(1).first);
    }

    @Test
    public void requestsTurnBadBodiesIntoErrorsAndStoreGoodOnes() throws Exception {
        // No error listener is needed because parse returns its Response directly.
        StatusRequest request = new StatusRequest(HEALTH, response -> { }, null);
        assertEquals("ok", request.parse("{\"status\":\"ok\"}").result);
        // An HTML body is not JSON, so parsing yields a failed Response carrying a ParseError
        // instead of throwing.
        Response<String> bad = request.parse("<html>not json</html>");
        assertFalse(bad.isSuccess());
        assertTrue(bad.error instanceof ParseError);

        File stored = new File(RuntimeEnvironment.getApplication().getCacheDir(), "responses/status.json");
        // Deleting first makes the byte check below read what this parse wrote, not a file left by
        // an earlier run.
        stored.delete();
        assertTrue(new StoredStatusRequest(stored).parse("{\"status\":\"stored\"}").isSuccess());
        // The stored file holds the exact body text, byte for byte.
        assertEquals("{\"status\":\"stored\"}", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        // With no storage file the parse reports failure even though the body itself is valid
        // JSON.
        assertFalse(new StoredStatusRequest(null).parse("{\"status\":\"stored\"}").isSuccess());

        File download = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.txt");
        List<File> done = new ArrayList<>();
        // Anonymous subclass records the file passed to onDownloadComplete so the test can compare
        // it with the target.
        new DownloadingResponseListener(download) {
            @Override
            public void onDownloadComplete(File file) {
                done.add(file);
            }
        }.onResponse("body");
        // onResponse wrote the string into the target file and then reported that same file.
        assertEquals("body", new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8));
        assertEquals(download, done.get(0));
    }

    @Test
    public void theQueuesLoggerHearsOfARealRequest() throws Exception {
        Context context = AppHostAccess.prepareDeviceContext();
        // REQUEST_QUEUE_SUPPLIER is private and static, so reflection is needed to reach it; the
        // null target in set below addresses the static field.
        java.lang.reflect.Field supplier = NetworkHelper.class.getDeclaredField("REQUEST_QUEUE_SUPPLIER");
        supplier.setAccessible(true);
        // The nested class is looked up by its binary name, outer name plus
        // "$InitialRequestQueueSupplier", and its constructor opened before use.
        java.lang.reflect.Constructor<?> initial = Class.forName(NetworkHelper.class.getName() + "$InitialRequestQueueSupplier")
                .getDeclaredConstructor();
        initial.setAccessible(true);
        supplier.set(null, initial.newInstance());
        List<String> made = new ArrayList<>();
        List<ResponseStatistics> received = new ArrayList<>();
        // The logger records every URL sent and every statistics object received so the assertions
        // can check both sides of one request.
        NetworkHelper.init(context, new NetworkLogger() {
            @Override
            public void onRequestMade(Request request) {
                made.add(request.getUrl());
            }

            @Override
            public void onResponseReceived(ResponseStatistics statistics) {
                received.add(statistics);
            }
        });
        List<String> answers = new ArrayList<>();
        // Sends one real request through the queue; only a success listener is given.
        new StatusClient().issueRequest(new URL(HEALTH), answers::add);
        AppHostAccess.waitFor(() -> answers.size() == 1, 10000);
        // Exactly one request was reported, and it carried the health URL.
        assertEquals(Arrays.asList(HEALTH), made);
        assertEquals(200, received.get(0).getStatusCode());
        assertEquals(Uri.parse(HEALTH), received.get(0).getUri());
        // A latency above zero shows the statistics were measured and not left at a default.
        assertTrue(received.get(0).getLatency() > 0);
    }

    @Test
    public void extentsContainWhatLiesWithinTheirEdges() {
        // Corners are given north-west first, (40, -105), then south-east, (39, -104), so the box
        // spans latitudes 39 to 40 and longitudes -105 to -104.
        BoundingBox box = new BoundingBox(new LatLng(40f, -105f), new LatLng(39f, -104f));
        assertTrue(box.contains(new LatLng(39.5f, -104.5f)));
        // A corner point counts as inside, so the edges are inclusive.
        assertTrue(box.contains(new LatLng(40f, -105f)));
        // Latitude 40.1 lies just north of the top edge at 40.
        assertFalse(box.contains(new LatLng(40.1f, -104.5f)));
        assertTrue(box.contains(new BoundingBox(new LatLng(39.8f, -104.8f), new LatLng(39.2f, -104.2f))));
        // The inner box's west edge at -105.2 sticks out past -105, so the outer box does not hold
        // it.
        assertFalse(box.contains(new BoundingBox(new LatLng(39.8f, -105.2f), new LatLng(39.2f, -104.2f))));
        try {
            // Equal corners give a box with no area, which the constructor rejects with
            // IllegalArgumentException.
            new BoundingBox(new LatLng(40f, -105f), new LatLng(40f, -105f));
            fail("a box with equal corners was accepted");
        } catch (IllegalArgumentException expected) {
        }

        // Built from two points, this extent spans latitudes 39 to 40 and longitudes -105 to -104.
        LatLngExtent extent = new LatLngExtent(Arrays.asList(new LatLng(39f, -105f), new LatLng(40f, -104f)));
        assertTrue(extent.contains(new LatLngExtent(39.2f, -104.8f, 39.8f, -104.2f)));
        // Same inner extent as above but reaching down to 38.9, below the lower latitude edge at
        // 39.
        assertFalse(extent.contains(new LatLngExtent(38.9f, -104.8f, 39.8f, -104.2f)));

        // A rotated quadrilateral: the top edge runs from (10, 0) up to (12, 10).
        MapExtent rotated = new MapExtent.Builder().topLeft(new LatLng(10f, 0f)).topRight(new LatLng(12f, 10f))
                .bottomRight(new LatLng(2f, 12f)).bottomLeft(new LatLng(0f, 2f)).build();
        // (6, 6) lies near the middle of the rotated shape.
        assertTrue(rotated.contains(new LatLng(6f, 6f)));
        // At longitude 1 the top edge from (10, 0) to (12, 10) sits at latitude 10 + 2 × 1/10 =
        // 10.2, so (11, 1) is above it and outside, even though it lies within the corners' 0 to
        // 12 range on both axes.
        assertFalse(rotated.contains(new LatLng(11f, 1f)));
        MapExtent degenerate = new MapExtent.Builder().topLeft(new LatLng(1f, 1f)).topRight(new LatLng(1f, 1f))
                .bottomRight(new LatLng(0f, 2f)).bottomLeft(new LatLng(0f, 0f)).build();
        // Top-left and top-right coincide at (1, 1); although (0.5, 1) lies inside the triangle
        // the remaining corners outline, contains reports false for this shape.
        assertFalse(degenerate.contains(new LatLng(0.5f, 1f)));
    }

    @Test
    public void aPaddedDrawableSizesTheWrappedOneInsideThePadding() {
        ColorDrawable wrapped = new ColorDrawable(Color.RED);
        // Padding of 10 and 20 is taken from the 50 × 60 bounds: 50 − 10 = 40 wide and 60 − 20 =
        // 40 high.
        new PaddedDrawableWrapper(wrapped, 10, 20, 0, 0).setBounds(new Rect(0, 0, 50, 60));
        // The wrapped drawable's bounds stay anchored at the origin; only their size shrinks.
        assertEquals(new Rect(0, 0, 40, 40), wrapped.getBounds());
    }

    @Test
    public void hockeyAppLoggerSavesTheExceptionForTheCrashManager() {
        Context context = RuntimeEnvironment.getApplication();
        CrashManager.initialize(context, "00000000000000000000000000000000", null);
        // listFiles returns null when the files directory does not exist yet, which the count
        // below treats as zero.
        File[] before = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
        HockeyAppLogger.logException(new HockeyAppLoggingException("traffic config missing"));
        File[] after = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
        // Exactly one new .stacktrace file shows the logged exception was saved once.
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
    }

    @Test
    public void permissionsAreReadFromTheContext() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application has neither location permission granted.
        assertFalse(PermissionChecker.forContext(context).hasLocationPermission());
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // A new checker is built after the grant, so the answer reflects the context's current
        // permissions.
        assertTrue(PermissionChecker.forContext(context).hasLocationPermission());
    }
}
