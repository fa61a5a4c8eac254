package com.solviren.mapping.models;

import android.graphics.PointF;

import com.solviren.android.commoncore.model.LatLng;

/**
 * Spherical Mercator projection between latitude/longitude in degrees and meters.
 */
public class MercatorProjection {

    /**
     * The radius of the Earth in meters
     */
    public static final double EARTH_RADIUS_METERS = 6378137;


    public static final double INVERSE_EARTH_RADIUS_METERS = 1.0 / EARTH_RADIUS_METERS;

    public static final double DEGREES_PER_RADIAN = 180.0 / Math.PI;
    public static final double RADIANS_PER_DEGREE = Math.PI / 180.0;

    public static final double DEGREES_TO_METERS_ON_EARTH = EARTH_RADIUS_METERS * Math.PI / 180.0;
    public static final double METERS_TO_DEGREES_ON_EARTH = 1.0 / DEGREES_TO_METERS_ON_EARTH;

    /**
     * inches per meter for conversion
     */
    public static final double INCHES_PER_METER = 39.37;

    public static final double PI_OVER2 = Math.PI / 2.0;

    /**
     * Private constructor
     */
    private MercatorProjection() {

    }

    /**
     * Transforms given pair of latitude/longitude coordinates in earth degrees to
     * meters local to the projection center.
     *
     * @param latLng to be transformed
     * @return transformed point in meters
     */
    public static PointF transform(LatLng latLng) {
        // y = R * ln(tan(45 degrees + lat / 2)). Latitude 0 gives tan(45) = 1 and y = 0. Latitude
        // of plus or minus 90 has no finite y.
        final double y = EARTH_RADIUS_METERS * Math.log(Math.tan((90.0 + latLng.getLatitude()) * 0.5 * RADIANS_PER_DEGREE));
        // About 111,319.49 m per degree, so longitude 180 maps to about 20,037,508 m.
        final double x = latLng.getLongitude() * DEGREES_TO_METERS_ON_EARTH;
        // A float keeps about 7 digits, so values near 20,000,000 m are rounded to 2 m steps.
        return new PointF((float) x, (float) y);
    }

    /**
     * Converts a point in meters local to the projection center to the lat/lon coordinates
     * in earth degrees
     *
     * @param point to be converted
     * @return latLng in degrees
     */
    public static LatLng inverseTransform(PointF point) {
        // Inverse of transform: y = 0 gives 2 * atan(1) - pi/2 = 0 degrees.
        final float latitude = (float) ((2.0 * Math.atan(Math.exp(point.y * INVERSE_EARTH_RADIUS_METERS))
                - PI_OVER2) * DEGREES_PER_RADIAN);
        final float longitude = (float) (point.x * METERS_TO_DEGREES_ON_EARTH);
        return new LatLng(latitude, longitude);
    }

}
