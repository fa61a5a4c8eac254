// Stand-in for the Mapbox Maps SDK 6 (see README): a marker on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Fields are fixed here, unlike Mapbox's Marker, whose position, title, snippet and icon can
 * change.
 */
public class Marker extends Annotation {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Icon icon;

    Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Icon getIcon() {
        return icon;
    }
}
