package com.solviren.android.commoncore.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solviren.android.commoncore.util.ParamUtil;

/**
 * BoundingBox represent a rectangle as a "bounding box" in map coordinate space.
 */
public class BoundingBox {
    /**
     * The upper left corner holds the larger latitude and the smaller longitude. Every comparison
     * below relies on that ordering, which is not checked here.
     */
    @NonNull
    private LatLng mUpperLeft;
    @NonNull
    private LatLng mLowerRight;

    /**
     * Constructs a bounding box with the upper left and (lower right) points provided.
     *
     * @param upperLeft  A not-null LatLng coordinate.
     * @param lowerRight A not-null LatLng coordinate.
     */
    public BoundingBox(@NonNull LatLng upperLeft, @NonNull LatLng lowerRight) {
        // LatLng equality allows a 0.000005-degree tolerance, so corners closer than that count as
        // equal.
        ParamUtil.validateParamsNotNull(upperLeft, lowerRight);
        ParamUtil.validateParamsNotEqual(upperLeft, lowerRight);
        this.mUpperLeft = upperLeft;
        this.mLowerRight = lowerRight;
    }

    /**
     * A getter that returns a handle to the upper left LatLng coordinate of this BoundingBox.
     *
     * @return A handle to a LatLng instance.
     */
    @NonNull
    public LatLng getUpperLeft() {
        // Returns the stored instance, not a copy, so setting its latitude or longitude changes
        // this box.
        return mUpperLeft;
    }

    /**
     * A getter that returns a handle to the lower right LatLng coordinate of this BoundingBox.
     *
     * @return A handle to a LatLng instance.
     */
    @NonNull
    public LatLng getLowerRight() {
        return mLowerRight;
    }

    /**
     * Returns a handle to a new LatLng instance which represents the center point between
     * the upper left and lower right coordinates of this BoundingBox.
     *
     * @return A handle to a LatLng instance.
     */
    @NonNull
    public LatLng getCenter() {
        // A plain average of the corners: (40,-80) and (30,-70) give (35,-75).
        return new LatLng(
                (mUpperLeft.getLatitude() + mLowerRight.getLatitude()) / 2.0f,
                (mUpperLeft.getLongitude() + mLowerRight.getLongitude()) / 2.0f);
    }

    /**
     * Check if this bounding box contains bb.
     *
     * @param bb The possibly contained bounding box.
     * @return True when this bounding box contains bb.
     */
    public boolean contains(@Nullable BoundingBox bb) {
        if (bb == null) {
            return false;
        }

        // Edges are inclusive, so a box contains itself.
        return
                mUpperLeft.getLatitude() >= bb.getUpperLeft().getLatitude() &&
                        mUpperLeft.getLongitude() <= bb.getUpperLeft().getLongitude() &&
                        mLowerRight.getLatitude() <= bb.getLowerRight().getLatitude() &&
                        mLowerRight.getLongitude() >= bb.getLowerRight().getLongitude();
    }

    /**
     * Check if this bounding box contains the point (latLng)
     *
     * @param latLng The possibly contained point specified as LatLng coordinate.
     * @return True when this bounding box contains the point (latLng).
     */
    public boolean contains(LatLng latLng) {
        // Inclusive on all four edges. A null point throws NullPointerException.
        return latLng.getLatitude() <= mUpperLeft.getLatitude() &&
                latLng.getLatitude() >= mLowerRight.getLatitude() &&
                latLng.getLongitude() <= mLowerRight.getLongitude() &&
                latLng.getLongitude() >= mUpperLeft.getLongitude();
    }

    /**
     * Returns a string representation of this BoundingBox object based on the parameter boolean value,
     * latLonFirst which determines the ordering used in output string representation.
     * <ul>
     * <li>If latLonFirst is true, returns "lat1,lon1,lat2,lon2"</li>
     * <li>If latLonFirst is false, returns "lon1,lat1,lon2,lat2"</li>
     * </ul>
     *
     * @param latLonFirst The ordering used in string representation.
     * @return Returns a string representation of this BoundingBox.
     */
    public String toString(boolean latLonFirst) {
        StringBuilder builder = new StringBuilder();
        // Example with corners (40,-80) and (30,-70): "40.0,-80.0,30.0,-70.0", or
        // "-80.0,40.0,-70.0,30.0" when false.
        if (latLonFirst) {
            builder.append(mUpperLeft.getLatitude());
            builder.append(",");
            builder.append(mUpperLeft.getLongitude());
            builder.append(",");
            builder.append(mLowerRight.getLatitude());
            builder.append(",");
            builder.append(mLowerRight.getLongitude());
        } else {
            builder.append(mUpperLeft.getLongitude());
            builder.append(",");
            builder.append(mUpperLeft.getLatitude());
            builder.append(",");
            builder.append(mLowerRight.getLongitude());
            builder.append(",");
            builder.append(mLowerRight.getLatitude());

        }
        return builder.toString();
    }

    /**
     * Override of {@link Object#toString()} which returns the result of calling
     * this.toString(true).
     *
     * @return A String representation of this BoundingBox.
     */
    @Override
    public String toString() {
        return this.toString(true);
    }

    /**
     * Returns true if r1 and r2 intersect. Rectangles that only touch at the edges and/or corners are
     * considered intersecting.
     *
     * @param r1 First bounding box to test.
     * @param r2 Second bounding box to test.
     * @return true if r1 and r2 intersect, false otherwise.
     */
    public static boolean intersect(BoundingBox r1, BoundingBox r2) {
        // Shared edges count, so latitude spans 30 to 40 and 40 to 50 intersect.
        return
                r2.mUpperLeft.getLatitude() >= r1.mLowerRight.getLatitude() &&
                        r2.mLowerRight.getLatitude() <= r1.mUpperLeft.getLatitude() &&
                        r2.mUpperLeft.getLongitude() <= r1.mLowerRight.getLongitude() &&
                        r2.mLowerRight.getLongitude() >= r1.mUpperLeft.getLongitude();
    }

    /**
     * Returns a BoundingBox instance "d", which is the union of r1 and r2.
     *
     * @param r1 First BoundingBox to include in the union. ( can't be null )
     * @param r2 Second BoundingBox to include in the union. ( can't be null )
     * @return A handle to a new BoundingBox instance "d" which is the union of r1 and r2.
     */
    public static BoundingBox union(BoundingBox r1, BoundingBox r2) {
        // Growing r1 by r2's two corners covers all of r2, since a box is fully defined by them.
        // Neither input is modified.
        BoundingBox d = expandBoundingBoxToIncludePoint(r1, r2.getUpperLeft());
        d = expandBoundingBoxToIncludePoint(d, r2.getLowerRight());
        return d;
    }

    /**
     * Expands the provided bounding box to contain the provided point. For example if the point is outside of the
     * provided bounding box, the new bounding box will be larger, if it is inside the bounding box, there will be no
     * impact.
     *
     * @param boundingBox The initial bounding box.
     * @param point       The point to be added to the provided bounding box.
     * @return A new bounding box instance that contains the point.
     */
    public static BoundingBox expandBoundingBoxToIncludePoint(BoundingBox boundingBox, LatLng point) {
        // Copies are made, so the input box is left unchanged. A point already inside gives an
        // equal box.
        LatLng upperLeft = new LatLng(boundingBox.getUpperLeft());
        LatLng lowerRight = new LatLng(boundingBox.getLowerRight());

        // Each test moves only the one coordinate that lies outside. Example: box
        // (40,-80)-(30,-70) plus point (45,-60) becomes (45,-80)-(30,-60).
        if (point.getLatitude() > upperLeft.getLatitude()) {
            upperLeft.setLatitude(point.getLatitude());
        }

        if (point.getLongitude() < upperLeft.getLongitude()) {
            upperLeft.setLongitude(point.getLongitude());
        }

        if (point.getLatitude() < lowerRight.getLatitude()) {
            lowerRight.setLatitude(point.getLatitude());
        }

        if (point.getLongitude() > lowerRight.getLongitude()) {
            lowerRight.setLongitude(point.getLongitude());
        }

        // The corners only move apart, so the not-equal check in the constructor cannot fail here.
        return new BoundingBox(upperLeft, lowerRight);
    }
}
