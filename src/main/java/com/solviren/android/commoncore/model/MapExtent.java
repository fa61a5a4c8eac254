package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.util.CollectionsUtil;
import com.solviren.android.commoncore.util.GeometryUtil;
import com.solviren.android.commoncore.util.LatLngUtil;
import com.solviren.android.commoncore.util.ParamUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Describes an arbitrary map area represented by a quadrilateral in map coordinates. That the extents of a MapExtent
 * need not be aligned to a latitude/longitude grid is the main distinction between this class and LatLngExtent.
 * This class is also considerably more expensive to calculate containment for; do not use this class when a 
 * LatLngExtent might suffice.
 */
public class MapExtent {

    /**
     * This class provides a way of defining a quadrilateral for use in MapExtent. The quadrilateral is specified
     * by 4 points which represent the corners of the quadrilateral.
     */
    public static class Builder {
        /**
         * Indexed in perimeter order: top-left, top-right, bottom-right, bottom-left. The
         * constructor relies on neighbours in this array being adjacent corners.
         */
        private LatLng[] mPoints = new LatLng[4];
        
        public Builder topLeft(LatLng topLeft) {
            ParamUtil.validateParamNotNull(topLeft);
            mPoints[0] = new LatLng(topLeft);
            return this;
        }
        public Builder topRight(LatLng topRight) {
            ParamUtil.validateParamNotNull(topRight);
            mPoints[1] = new LatLng(topRight);
            return this;
        }
        public Builder bottomRight(LatLng bottomRight) {
            ParamUtil.validateParamNotNull(bottomRight);
            mPoints[2] = new LatLng(bottomRight);
            return this;
        }
        public Builder bottomLeft(LatLng bottomLeft) {
            ParamUtil.validateParamNotNull(bottomLeft);
            mPoints[3] = new LatLng(bottomLeft);
            return this;
        }
        public MapExtent build() {
            return new MapExtent(this);
        }
    }
    
    private class Equation {
        private final float mCoefficient;
        private final float mConstant;

        public Equation(float coefficient, float constant) {
            mCoefficient = coefficient;
            mConstant = constant;
        }

        public float evaluate(float variable) {
            // Linear form a * v + b. For latitude bounds the variable is longitude; for longitude
            // bounds it is latitude.
            return mCoefficient * variable + mConstant;
        }
    }
    
    private LatLng[] mPoints;
    private Equation mMaxLatEquation;
    private Equation mMaxLngEquation;
    private Equation mMinLatEquation;
    private Equation mMinLngEquation;
    /**
     * When true, the edge equations stay null, so every method using them must check this flag
     * first.
     */
    private final boolean mHasInvalidPoints;
    
    public MapExtent(Builder builder) {
        mPoints = new LatLng[4];
        int maxLatIndex = 0;

        // Find the point with the highest latitude so that we can arrange the points to make the top of the
        // quadrilateral easier to identify.
        for (int i = 0; i < mPoints.length; i++) {
            if (builder.mPoints[i] == null) {
                throw new IllegalStateException("must specify all points before building");
            }
            if (builder.mPoints[i].getLatitude() > builder.mPoints[maxLatIndex].getLatitude()) {
                maxLatIndex = i;
            }
        }
        
        // Two equal corners would not define a unique edge line.
        mHasInvalidPoints = arePointsInvalid(Arrays.asList(builder.mPoints));

        if (mHasInvalidPoints) {
          L.w("MapExtent was created with an invalid point set, at least two of the points were equal.");
          return;
        }

        /*
         * The highest point is one end of the top edge. If the previous neighbor is at the same
         * longitude, the edge to it is a side, so the top edge starts at the highest point. If
         * the next neighbor is at the same longitude, the top edge starts at the previous
         * neighbor. Otherwise the top edge runs to the higher of the two neighbors.
         */
        int prev = (maxLatIndex + mPoints.length - 1) % mPoints.length;
        int next = (maxLatIndex + 1) % mPoints.length;
        float maxLatLongitude = builder.mPoints[maxLatIndex].getLongitude();
        // Example with corners (lat, lng) 8,0 / 10,5 / 0,5 / 0,0: the highest is index 1. Its next
        // neighbour shares longitude 5, so the top edge starts at index 0.
        if (builder.mPoints[prev].getLongitude() == maxLatLongitude) {
            // The top edge starts at the highest point, so the order is left as is.
        } else if (builder.mPoints[next].getLongitude() == maxLatLongitude) {
            int tmp = prev;
            prev = maxLatIndex;
            maxLatIndex = tmp;
        } else if (builder.mPoints[prev].getLatitude() > builder.mPoints[next].getLatitude()) {
            int tmp = prev;
            prev = maxLatIndex;
            maxLatIndex = tmp;
        }
        // Rotate the points so that the first two form the top edge
        for (int i = 0; i < mPoints.length; i++) {
            // E.g. maxLatIndex 2 gives the order 2, 3, 0, 1. This keeps perimeter order while
            // making points 0 and 1 the top edge.
            mPoints[i] = builder.mPoints[(maxLatIndex + i) % mPoints.length];
        }
        mMaxLatEquation = getYEqualsEquation(topEdge());
        mMaxLngEquation = getXEqualsEquation(rightEdge());
        mMinLatEquation = getYEqualsEquation(bottomEdge());
        mMinLngEquation = getXEqualsEquation(leftEdge());
    }

    private Line topEdge() {
        return GeometryUtil.findLineContaining(mPoints[0], mPoints[1]);
    }

    private Line bottomEdge() {
        return GeometryUtil.findLineContaining(mPoints[2], mPoints[3]);
    }

    private Line rightEdge() {
        return GeometryUtil.findLineContaining(mPoints[1], mPoints[2]);
    }

    private Line leftEdge() {
        return GeometryUtil.findLineContaining(mPoints[3], mPoints[0]);
    }

    private boolean arePointsInvalid(List<LatLng> latLngs) {
        return CollectionsUtil.containsDuplicates(latLngs);
    }

    public boolean contains(LatLng point) {
        // If this MapExtent is considered invalid then it doesn't make sense that any point
        // would be contained in it.
        if (mHasInvalidPoints) {
            return false;
        }

        // Latitude is treated as y and longitude as x, and every edge is inclusive. Each bound is
        // taken from the edge line at the point's own coordinate, which lets sloped edges work.
        return  point.getLatitude() <= mMaxLatEquation.evaluate(point.getLongitude())
                && point.getLatitude() >= mMinLatEquation.evaluate(point.getLongitude())
                && point.getLongitude() <= mMaxLngEquation.evaluate(point.getLatitude())
                && point.getLongitude() >= mMinLngEquation.evaluate(point.getLatitude());
    }

    private Equation getYEqualsEquation(Line line) {
        return new Equation(line.getSlope(), line.getYIntercept());
    }

    private Equation getXEqualsEquation(Line line) {
        if (line.isVerticalLine()) {
            // A vertical edge x = c gives a constant bound whatever the latitude.
            return new Equation(0F, line.getVerticalLineXValue());
        } else if (line.isHorizontalLine()) {
            // A horizontal edge has no single x for a given y; the line's own slope and
            // intercept are used unchanged.
            return new Equation(line.getSlope(), line.getYIntercept());
        } else {
            // Solving y = mx + b for x gives x = y/m - b/m, e.g. y = 2x + 4 becomes x = 0.5y - 2.
            return new Equation(1f / line.getSlope(), -line.getYIntercept() / line.getSlope());
        }
    }
    
    public boolean equalsWithTolerance(MapExtent other, float latTolerance, float lngTolerance) {
        if (mHasInvalidPoints) {
            return false;
        }

        for (int i = 0; i < 4; i++) {
            // Corners are compared in their rotated order, so extents built from the same corners
            // line up index by index.
            if (!LatLngUtil.equalsWithTolerance(mPoints[i], other.mPoints[i], latTolerance, lngTolerance)) {
                return false;
            }
        }
        return true;
    }
}
