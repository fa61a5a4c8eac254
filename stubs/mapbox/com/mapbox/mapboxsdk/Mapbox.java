// Stand-in for the Mapbox Maps SDK 6 (a native renderer that can't load here; see README): only
// the members this project calls. Holds the access token that a MapView requires.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox sInstance;

    private final String mAccessToken;

    private Mapbox(String accessToken) {
        mAccessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (sInstance == null) {
            sInstance = new Mapbox(accessToken);
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }
}
