// Stand-in for the Mapbox Maps SDK 6 (see README): a line on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Annotation {

    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10;
    private float alpha = 1;

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    void addPoint(LatLng point) {
        points.add(point);
    }

    public int getColor() {
        return color;
    }

    /**
     * Only stores the color, where the SDK's setter also updates the drawn line.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
