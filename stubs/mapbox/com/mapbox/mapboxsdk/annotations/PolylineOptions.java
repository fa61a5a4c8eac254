// Stand-in for the Mapbox Maps SDK 6 (see README): what a line is made of. As in the SDK, the
// options hold the Polyline they make, so a later change of width reaches the line on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public final class PolylineOptions {

    private final Polyline polyline = new Polyline();

    public PolylineOptions add(LatLng... points) {
        for (LatLng point : points) {
            polyline.addPoint(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        polyline.setColor(color);
        return this;
    }

    public PolylineOptions width(float width) {
        polyline.setWidth(width);
        return this;
    }

    public PolylineOptions alpha(float alpha) {
        polyline.setAlpha(alpha);
        return this;
    }

    public List<LatLng> getPoints() {
        return polyline.getPoints();
    }

    public int getColor() {
        return polyline.getColor();
    }

    public float getWidth() {
        return polyline.getWidth();
    }

    public float getAlpha() {
        return polyline.getAlpha();
    }

    public Polyline getPolyline() {
        return polyline;
    }
}
