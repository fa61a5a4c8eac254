package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.util.MathUtil;

/**
 * A latitude and longitude in degrees. The constructor and setters keep latitude within -90 to 90
 * and longitude within -180 to 180.
 */
public class LatLng {

    private static final float MILES_TO_METERS_RATIO = 1609.34f;
    private static float EARTH_RADIUS_MILES = 3963.205f;
    // Coordinates that differ by less than this (in degrees) are considered equal.
    private static final float LL_TOLERANCE = 0.000005f;
    private static final float PI_FLOAT = new Double(Math.PI).floatValue();

    private float mLatitude;
    private float mLongitude;

    /* Copy constructor. */
    public LatLng(LatLng latLng) {
        // Copies the fields directly, without range checks.
        mLatitude = latLng.mLatitude;
        mLongitude = latLng.mLongitude;
    }


    /* Standard constructor. */
    public LatLng(float latitude, float longitude) {
        assertLatIsValid(latitude);
        assertLngIsValid(longitude);

        mLatitude = latitude;
        mLongitude = longitude;
    }


    public float getLatitude() {
        return mLatitude;
    }


    public void setLatitude(float latitude) {
        assertLatIsValid(latitude);
        mLatitude = latitude;
    }


    public float getLongitude() {
        return mLongitude;
    }


    public void setLongitude(float longitude) {
        assertLngIsValid(longitude);
        mLongitude = longitude;
    }


    /**
     * Values within LL_TOLERANCE on both axes, or NaN on both sides, count as equal. 0.000005
     * degrees of latitude is roughly half a metre.
     */
    public boolean equals(final LatLng o) {
        if (o == null) {
            return false;
        }

        boolean equalLat = Math.abs(o.mLatitude - mLatitude) < LL_TOLERANCE || (Float.isNaN(o.mLatitude) && Float.isNaN(mLatitude));
        boolean equalLon = Math.abs(o.mLongitude - mLongitude) < LL_TOLERANCE || (Float.isNaN(o.mLongitude) && Float.isNaN(mLongitude));

        return equalLat && equalLon;
    }


    @Override
    public int hashCode() {
        // The standard 31-multiplier combination of the raw float bits.
        return (31 + Float.floatToIntBits(mLatitude)) * 31 + Float.floatToIntBits(mLongitude);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        return equals((LatLng) o);
    }


    /**
     * Calculates the Arc distance from this point to end point (latLngEnd) in meters.
     *
     * @param latLngEnd end point of Arc distance.
     * @return The Arc distance from this point to end point (latLngEnd).
     */
    public float arcDistanceMeters(LatLng latLngEnd) {
        // 1 mile is 1609.34 m, so 10 miles gives 16,093.4 m.
        return arcDistanceMiles(latLngEnd) * MILES_TO_METERS_RATIO;
    }


    /**
     * Calculates the Arc distance from this point to end point (latLngEnd) in miles.
     *
     * @param latLngEnd end point of Arc distance.
     * @return The Arc distance from this point to end point (latLngEnd).
     */
    public float arcDistanceMiles(LatLng latLngEnd) {
        // avoid NaN
        if (this.equals(latLngEnd)) {
            // Points within LL_TOLERANCE also report 0, not a tiny distance.
            return 0f;
        }

        float deltaLongitude = latLngEnd.mLongitude - mLongitude;

        double startLatitudeRAD = Math.toRadians(mLatitude);
        double endLatitudeRAD = Math.toRadians(latLngEnd.mLatitude);

        // Spherical law of cosines. Rounding can push this slightly outside -1..1, where acos
        // would return NaN, hence the checks below.
        double cosCentral = Math.sin(startLatitudeRAD) * Math.sin(endLatitudeRAD) +
                (Math.cos(startLatitudeRAD) * Math.cos(endLatitudeRAD)) *
                        Math.cos(Math.toRadians(deltaLongitude));

        // The antipodal result is pi × 3963.205, about 12,450.8 miles.
        if (cosCentral < -1.0) {
            // Points are diametrically opposite in geocentric coordinate space.
            return PI_FLOAT * EARTH_RADIUS_MILES;
        }
        else if (cosCentral >= 1.0) {
            // Points are degenerate (zero distance) in geocentric coordinate space
            return 0f;
        }
        else {
            double centralAngle = Math.acos(cosCentral);
            return (float) (centralAngle * EARTH_RADIUS_MILES);
        }
    }


    /**
     * Calculates the bearing (in degrees) from this point to the destination
     * point (latLngEnd).
     *
     * @return The bearing (in degrees) from this point to the destination
     * point.
     */
    public float bearing(LatLng latLngEnd) {
        // avoid NaN
        if (this.equals(latLngEnd)) {
            // Points within LL_TOLERANCE also give 0.
            return 0f;
        }

        double startLatitudeRAD = Math.toRadians(mLatitude);
        double endLatitudeRAD = Math.toRadians(latLngEnd.mLatitude);

        double deltaLongitudeRAD = Math.toRadians(latLngEnd.mLongitude - mLongitude);

        // atan2 yields -180 to 180 degrees, with 0 as north and 90 as east.
        float bearing = (float) Math.toDegrees(Math.atan2(
                Math.sin(deltaLongitudeRAD) * Math.cos(endLatitudeRAD),
                Math.cos(startLatitudeRAD) * Math.sin(endLatitudeRAD) - Math.sin(startLatitudeRAD) * Math.cos(endLatitudeRAD) *
                        Math.cos(deltaLongitudeRAD)));

        // Shifts into 0..360: due west comes out of atan2 as -90 and is returned as 270.
        return bearing < 0 ? bearing + 360 : bearing;
    }


    /**
     * Interpolation is linear in degrees, so 170 to -170 passes through 0 rather than 180. The
     * constructor validates the result, so a fraction outside 0 to 1 can throw
     * IllegalArgumentException.
     */
    public LatLng interpolate(LatLng end, float fraction) {
        return new LatLng(mLatitude + (end.mLatitude - mLatitude) * fraction,
                mLongitude + (end.mLongitude - mLongitude) * fraction);
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mLatitude).append(",").append(mLongitude);
        return builder.toString();
    }


    /**
     * Creates a <code>LatLng</code> object with a valid latitude or longitude from one of a wrapped around lat or lng.
     *
     * @param latitude  The latitude to validate and wrap around if not valid.
     * @param longitude The longitude fot the same.
     * @return The new wrapped lat or lng in a <code>LatLng</code> object.
     */
    public static LatLng toValidWrap(float latitude, float longitude) {
        // reflect at the poles until the latitude is in range
        while (!latIsInRange(latitude)) {
            // Reflects across the nearest pole: 100 becomes 80 and -100 becomes -80. 280 needs two
            // passes, first to -100 and then to -80.
            int sign = MathUtil.sign(latitude);
            float shiftToOrigin = (sign * (latitude - (90 * sign))) * (-2 * sign);
            latitude += shiftToOrigin;
        }

        if (!lngIsInRange(longitude)) {
            // Java's % keeps the sign of the dividend, so shifting by ±180, taking the remainder
            // and shifting back wraps both ways. 190 becomes 370, then 10, then -170; -190 becomes
            // -370, then -10, then 170.
            int flipLon = MathUtil.sign(longitude) * 180;

            // convert to valid
            longitude += flipLon;
            // wrap into range
            longitude = longitude % 360;
            // convert back to longitude
            longitude -= flipLon;
        }

        return new LatLng(latitude, longitude);
    }


    public static LatLng toValidWrap(final LatLng lLatLng) {
        return toValidWrap(lLatLng.mLatitude, lLatLng.mLongitude);
    }


    /**
     * Creates a LatLng object from a valid latitude or longitude by clamping to the
     * closest valid location.
     *
     * @param latitude  The latitude to clamp
     * @param longitude The longitude to clamp
     * @return a new <code>LatLng</code> object with corrected lat and lng
     */
    public static LatLng toValidClamp(final float latitude, final float longitude) {
        // Out-of-range values move to the nearest limit, so (95, 200) becomes (90, 180).
        return new LatLng(MathUtil.clamp(latitude, -90, 90), MathUtil.clamp(longitude, -180, 180));
    }


    public static LatLng toValidClamp(final LatLng lLatLng) {
        return toValidClamp(lLatLng.mLatitude, lLatLng.mLongitude);
    }


    /**
     * @param lLatitude The latitude to test for validity.
     * @throws IllegalArgumentException if the specified latitude is invalid.
     */
    public static void assertLatIsValid(float lLatitude) {
        if (!latIsInRange(lLatitude)) {
            throw new IllegalArgumentException("Invalid latitude: " + lLatitude + " expected range -90 to 90");
        }
    }


    /**
     * @param lLatitude the latitude to test for validity.
     * @return True if the latitude is valid, otherwise false.
     */
    public static boolean latIsInRange(final float lLatitude) {
        return !MathUtil.outOfRange(lLatitude, -90, 90);
    }


    /**
     * @param lLongitude the longitude to test for validity.
     * @throws IllegalArgumentException if the specified longitude is invalid.
     */
    public static void assertLngIsValid(float lLongitude) {
        if (!lngIsInRange(lLongitude)) {
            throw new IllegalArgumentException("Invalid longitude: " + lLongitude + " expected range -180 to 180");
        }
    }


    /**
     * @param lLongitude The longitude to test for validity.
     * @return True if longitude is in range, false otherwise.
     */
    public static boolean lngIsInRange(final float lLongitude) {
        return !MathUtil.outOfRange(lLongitude, -180, 180);
    }
}
