// Stand-in for the Mapbox Maps SDK 6 (see README): a latitude and longitude in degrees.
package com.mapbox.mapboxsdk.geometry;

import android.location.Location;

public class LatLng {

    private double latitude;
    private double longitude;

    public LatLng() {
    }

    /**
     * Accepts any value, where the SDK throws IllegalArgumentException on a NaN or out-of-range
     * latitude or a NaN or infinite longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
