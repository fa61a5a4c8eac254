package com.solviren.android.commoncore.util;

import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.model.Line;

public class GeometryUtil {

    private GeometryUtil() {}

    /**
     * @return the line through both points, with x as longitude and y as latitude. Points of equal
     *         longitude give a vertical line.
     */
    public static Line findLineContaining(LatLng first, LatLng second) {
        float dx = second.getLongitude() - first.getLongitude();
        if (dx == 0f) {
            return new Line(first.getLongitude());
        }
        float slope = (second.getLatitude() - first.getLatitude()) / dx;
        return new Line(slope, first.getLatitude() - slope * first.getLongitude());
    }
}
