// Stand-in for the Mapbox Maps SDK 6 (a native renderer that can't load here; see README): only
// the members this project calls. Holds the access token that a MapView requires.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox sInstance;

    private final Context mContext;
    private final String mAccessToken;

    private Mapbox(Context context, String accessToken) {
        mContext = context;
        mAccessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (sInstance == null) {
            sInstance = new Mapbox(context.getApplicationContext(), accessToken);
        }
        return sInstance;
    }

    public static String getAccessToken() {
        return sInstance == null ? null : sInstance.mAccessToken;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }
}
