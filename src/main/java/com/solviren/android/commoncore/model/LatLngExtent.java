/*
 * Models an axis-aligned latitude/longitude rectangle as four float bounds that start out covering
 * the whole globe. An instance is built from explicit bounds, copied from another extent, or
 * fitted around a list of points by set. Point tests treat the rectangle as half-open, while the
 * extent-to-extent tests treat both edges as inclusive. equals and hashCode compare the exact
 * float bits, and equalsWithTolerance allows separate slack per axis. No method enforces min <=
 * max.
 */
package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.log.HockeyAppLogger;
import com.solviren.android.commoncore.log.HockeyAppLoggingException;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.math3.util.Precision;

/**
 * Represents a rectangular boundary in terms of geographic coordinates (latitude/longitude).
 */
public class LatLngExtent implements Serializable {

    /**
     * The whole-globe defaults remain in a no-arg instance and in one built from an empty list, so
     * such an extent holds every point except those exactly on the north or east edge.
     */
    private float mMinLat = -90F;
    private float mMinLng = -180F;
    private float mMaxLat = 90F;
    private float mMaxLng = 180F;

    public LatLngExtent() {
    }

    /**
     * Bounds are stored as given with no ordering check; if a min exceeds its max, within is false
     * for every point.
     */
    public LatLngExtent(float minLat, float minLng, float maxLat, float maxLng) {
        mMinLat = minLat;
        mMinLng = minLng;
        mMaxLat = maxLat;
        mMaxLng = maxLng;
    }

    public LatLngExtent(LatLngExtent other) {
        mMinLat = other.mMinLat;
        mMinLng = other.mMinLng;
        mMaxLat = other.mMaxLat;
        mMaxLng = other.mMaxLng;
    }

    /**
     * An empty list leaves the whole-globe defaults in place, and a null list throws
     * NullPointerException from size().
     */
    public LatLngExtent(List<LatLng> latLngs) {
        set(latLngs);
    }

    public float getMinLat() {
        return mMinLat;
    }

    public void setMinLat(float minLat) {
        mMinLat = minLat;
    }

    public float getMinLng() {
        return mMinLng;
    }

    public void setMinLng(float minLng) {
        mMinLng = minLng;
    }

    public float getMaxLat() {
        return mMaxLat;
    }

    public void setMaxLat(float maxLat) {
        mMaxLat = maxLat;
    }

    public float getMaxLng() {
        return mMaxLng;
    }

    public void setMaxLng(float maxLng) {
        mMaxLng = maxLng;
    }

    public LatLng getCenter() {
        // Plain midpoint per axis before the result is passed to LatLng.toValidClamp: for lat
        // 10..20 and lng 30..50 the center is (15, 40).
        return LatLng.toValidClamp((mMinLat + mMaxLat) * 0.5f, (mMinLng + mMaxLng) * 0.5f);
    }

    /* Checks if "point" resides within the boundary represented by this LatLngExtent.
     */
    public boolean within(float latitude, float longitude) {
        // Min edges are inclusive and max edges exclusive, so with the defaults a latitude of
        // exactly 90 is outside.
        return latitude >= mMinLat && longitude >= mMinLng && latitude < mMaxLat && longitude < mMaxLng;
    }

    public boolean within(LatLng point) {
        if (point == null) {
            // A null point is logged and reported as outside instead of throwing.
            HockeyAppLogger.logException(new HockeyAppLoggingException("Null parameter."));
            return false;
        }
        return within(point.getLatitude(), point.getLongitude());
    }

    public boolean contains(LatLngExtent other) {
        // Every bound of other must fall inside this extent's closed range, so an extent contains
        // an identical extent.
        return (mMinLat <= other.getMinLat() && other.getMinLat() <= mMaxLat
                && mMinLat <= other.getMaxLat() && other.getMaxLat() <= mMaxLat
                && mMinLng <= other.getMinLng() && other.getMinLng() <= mMaxLng
                && mMinLng <= other.getMaxLng() && other.getMaxLng() <= mMaxLng);
    }

    public boolean intersect(LatLngExtent other) {
        // Overlap is found by ruling out separation on either axis, so shared edges count: lng
        // 0..10 and 10..20 intersect.
        return !(other.getMinLng() > mMaxLng
                || other.getMaxLng() < mMinLng
                || other.getMinLat() > mMaxLat
                || other.getMaxLat() < mMinLat);
    }

    public boolean equalsWithTolerance(LatLngExtent other, float latTolerance, float lngTolerance) {
        // Precision.equals is true when the values differ by at most the tolerance, so lat 10.0
        // and 10.05 match with tolerance 0.1.
        return Precision.equals(mMinLat, other.getMinLat(), latTolerance)
                && Precision.equals(mMaxLat, other.getMaxLat(), latTolerance)
                && Precision.equals(mMinLng, other.getMinLng(), lngTolerance)
                && Precision.equals(mMaxLng, other.getMaxLng(), lngTolerance);
    }

    public void set(List<LatLng> latLngs) {
        // An empty list returns early and leaves the current bounds unchanged.
        int latLngCount = latLngs.size();
        if (latLngCount == 0) {
            return;
        }
        LatLng initialLatLng = latLngs.get(0);
        // Seeding min and max from the first point keeps min <= max, which lets each later point
        // widen only one side per axis. For example, (1,5), (3,2), (2,8) give lat 1..3 and lng
        // 2..8.
        mMinLat = mMaxLat = initialLatLng.getLatitude();
        mMinLng = mMaxLng = initialLatLng.getLongitude();
        for (int i = 1; i < latLngCount; i++) {
            LatLng pos = latLngs.get(i);
            if (pos.getLatitude() < mMinLat) {
                mMinLat = pos.getLatitude();
            } else if (pos.getLatitude() > mMaxLat) {
                mMaxLat = pos.getLatitude();
            }
            if (pos.getLongitude() < mMinLng) {
                mMinLng = pos.getLongitude();
            } else if (pos.getLongitude() > mMaxLng) {
                mMaxLng = pos.getLongitude();
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // floatToIntBits is used to match equals, so 0.0f and -0.0f hash differently.
        result = prime * result + Float.floatToIntBits(mMaxLat);
        result = prime * result + Float.floatToIntBits(mMaxLng);
        result = prime * result + Float.floatToIntBits(mMinLat);
        result = prime * result + Float.floatToIntBits(mMinLng);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof LatLngExtent))
            return false;
        LatLngExtent other = (LatLngExtent) obj;
        // Bit comparison makes NaN equal to NaN and 0.0f unequal to -0.0f, which stays consistent
        // with hashCode.
        if (Float.floatToIntBits(mMaxLat) != Float.floatToIntBits(other.mMaxLat))
            return false;
        if (Float.floatToIntBits(mMaxLng) != Float.floatToIntBits(other.mMaxLng))
            return false;
        if (Float.floatToIntBits(mMinLat) != Float.floatToIntBits(other.mMinLat))
            return false;
        if (Float.floatToIntBits(mMinLng) != Float.floatToIntBits(other.mMinLng))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
