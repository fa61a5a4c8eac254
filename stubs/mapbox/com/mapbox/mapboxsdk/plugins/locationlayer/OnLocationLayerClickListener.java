// Stand-in for the Mapbox location layer plugin (part of the Maps SDK stand-in, see README).
package com.mapbox.mapboxsdk.plugins.locationlayer;

public interface OnLocationLayerClickListener {
    void onLocationLayerClick();
}
