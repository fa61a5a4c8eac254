package com.solviren.android.commoncore.util;

import android.graphics.PointF;

public class GeoUtil {

    private GeoUtil() {}

    /**
     * @return the straight-line (Euclidean) distance between two points.
     */
    public static double distanceTo(PointF from, PointF to) {
        return Math.hypot(to.x - from.x, to.y - from.y);
    }
}
