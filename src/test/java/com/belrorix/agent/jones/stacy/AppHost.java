package com.belrorix.agent.jones.stacy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.parse.ParseReset;
import com.solviren.android.commoncore.network.volley.NetworkHelper;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the device and the backend give the app in tests and in the launcher: the manifest's
 * permissions granted, a device id, a Volley queue that answers requests to other hosts locally
 * (recording them) instead of reaching out, and the stand-in server's data and records.
 */
public final class AppHost {

    static final String SERVER = "http://127.0.0.1:1337";
    private static final String MASTER_KEY = "agentMasterKey";

    /** Requests the app made to hosts other than this machine; answered locally with 204. */
    static final List<String> OUTSIDE_REQUESTS = new CopyOnWriteArrayList<>();

    private AppHost() {
    }

    /** Sets up the device as an install would, and resets the app's process-wide state. */
    static Application prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        OUTSIDE_REQUESTS.clear();
        NetworkHelper.forceInit(app, localQueue());
        ParseReset.reset();
        MainActivity.agent = null;
        TabList.list = null;
        TabList.info.clear();
        TabList.hasRegions = false;
        try {
            java.lang.reflect.Field regions = TabList.class.getDeclaredField("regionList");
            regions.setAccessible(true);
            ((List<?>) regions.get(null)).subList(1, ((List<?>) regions.get(null)).size()).clear();
            java.lang.reflect.Field selected = TabList.class.getDeclaredField("selectedRegion");
            selected.setAccessible(true);
            selected.set(null, "All Regions");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        VendorActivity.RECENT_CATEGORY = null;
        return app;
    }

    static RequestQueue localQueue() {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack() {
            @Override
            public HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws java.io.IOException,
                    com.android.volley.AuthFailureError {
                if (new URL(request.getUrl()).getHost().equals("127.0.0.1")) {
                    return super.performRequest(request, headers);
                }
                OUTSIDE_REQUESTS.add(request.getUrl());
                return new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), 204, "No Content"));
            }
        }));
        queue.start();
        return queue;
    }

    /** Starts the app as the launcher does and waits until the agent is loaded or has failed. */
    static ActivityController<MainActivity> startApp() {
        prepareDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.getActionBar().getTabCount() == 3
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null, 30000);
        idle(1000);
        return controller;
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Time passes for the main looper as it does for the network threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main looper run for a while. */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end, ms + 5000);
    }

    /** A data file of src/test/resources/data, to change and seed. */
    static JSONObject data(String name) throws Exception {
        try (InputStream in = AppHost.class.getResourceAsStream("/data/" + name + ".json")) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Replaces the server's data (the data file format of stubs/server/seed.js). */
    static JSONObject seed(JSONObject data) throws org.json.JSONException {
        return new JSONObject(http("POST", SERVER + "/seed", data.toString()));
    }

    /** Objects of a class as the server holds them, read with the master key or as the public. */
    static JSONArray query(String className, String where, boolean masterKey) throws org.json.JSONException {
        String url = SERVER + "/parse/classes/" + className
                + (where == null ? "" : "?where=" + encode(where));
        String body = masterKey ? http("GET", url, null) : httpPublic(url);
        return new JSONObject(body).getJSONArray("results");
    }

    /** The analytics events the server has recorded. */
    static JSONArray analyticsEvents() throws org.json.JSONException {
        return new JSONArray(http("GET", SERVER + "/analytics/events", null));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static String httpPublic(String url) {
        return request("GET", url, null, false);
    }

    static String http(String method, String url, String body) {
        return request(method, url, body, true);
    }

    private static String request(String method, String url, String body, boolean masterKey) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Parse-Application-Id", "agentAppId");
            connection.setRequestProperty("X-Parse-Client-Key", "agentClientKey");
            if (masterKey) {
                connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                if (status >= 400) {
                    throw new AssertionError(method + " " + url + " -> " + status + " " + text);
                }
                return text;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
