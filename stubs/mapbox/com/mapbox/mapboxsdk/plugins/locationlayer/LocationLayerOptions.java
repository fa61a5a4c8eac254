// Stand-in for the Mapbox location layer plugin (see README): the look of the location icon,
// named by a style resource.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.content.Context;

public class LocationLayerOptions {

    private final int styleRes;

    private LocationLayerOptions(int styleRes) {
        this.styleRes = styleRes;
    }

    public static LocationLayerOptions createFromAttributes(Context context, int styleRes) {
        return new LocationLayerOptions(styleRes);
    }

    public int getStyleRes() {
        return styleRes;
    }
}
