package com.solviren.android.commoncore.util;

import com.solviren.android.commoncore.model.LatLng;

public class LatLngUtil {

    private LatLngUtil() {}

    /**
     * @return true when both coordinates differ by no more than their tolerance.
     */
    public static boolean equalsWithTolerance(LatLng first, LatLng second, float latTolerance,
            float lngTolerance) {
        return Math.abs(first.getLatitude() - second.getLatitude()) <= latTolerance
                && Math.abs(first.getLongitude() - second.getLongitude()) <= lngTolerance;
    }
}
