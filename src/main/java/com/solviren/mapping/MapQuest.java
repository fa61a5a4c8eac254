package com.solviren.mapping;

import android.content.Context;

import com.mapbox.android.telemetry.TelemetryEnabler;
import com.mapbox.mapboxsdk.Mapbox;

/**
 * Application wide services and configuration.
 */
public class MapQuest {


    private final static String API_KEY = "YOUR_MAPBOX_ACCESS_TOKEN";

    /**
     * Start MapQuest services.
     *
     * @param context the context to use for initializing
     */
    public static void start(Context context) {
        // Call this once, before any map is created. It sets the Mapbox access token, then turns
        // Mapbox telemetry off.
        Mapbox.getInstance(context, API_KEY);
        TelemetryEnabler.updateTelemetryState(TelemetryEnabler.State.DISABLED);
    }

}
