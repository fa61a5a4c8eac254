// Stand-in for the Mapbox Maps SDK 6 (see README): a map's options; attribution is on by default.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapboxMapOptions {

    private final boolean attributionEnabled = true;

    public static MapboxMapOptions createFromAttributes(Context context, AttributeSet attrs) {
        return new MapboxMapOptions();
    }

    public boolean getAttributionEnabled() {
        return attributionEnabled;
    }
}
