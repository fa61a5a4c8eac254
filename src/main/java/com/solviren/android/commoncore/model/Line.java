/*
 * Holds an immutable straight line, either y = slope * x + intercept or a vertical x = constant.
 * Both constructors pass every argument to ParamUtil against NaN and the infinities. A vertical
 * line stores an infinite slope and a NaN intercept, so callers check isVerticalLine before using
 * either value.
 */
package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.util.ParamUtil;

public class Line {

    final float mSlope;

    final float mYIntercept;

    /**
     * If this Line represents a vertical line (a line of the form "x = [some constant]") the
     * mVerticalLineXValue field will be non-null.
     */
    final Float mVerticalLineXValue;

    public Line(float slope, float yIntercept) {
        assertFloatHasActualValue(slope, yIntercept);
        this.mSlope = slope;
        this.mYIntercept = yIntercept;
        this.mVerticalLineXValue = null;
    }

    public Line(float verticalLineXValue) {
        assertFloatHasActualValue(verticalLineXValue);
        // An infinite slope never equals 0, so a vertical line never reports itself as horizontal.
        this.mSlope = Float.POSITIVE_INFINITY;
        this.mYIntercept = Float.NaN;
        this.mVerticalLineXValue = verticalLineXValue;
    }

    public boolean isVerticalLine() {
        return mVerticalLineXValue != null;
    }

    public boolean isHorizontalLine() {
        return mSlope == 0F;
    }

    public float getSlope() {
        return mSlope;
    }

    public float getYIntercept() {
        return mYIntercept;
    }

    public float getVerticalLineXValue() {
        // Non-vertical lines return NaN here instead of throwing.
        return isVerticalLine() ? mVerticalLineXValue.floatValue() : Float.NaN;
    }

    private void assertFloatHasActualValue(float... floats) {
        for (float f : floats) {
            ParamUtil.validateParamsNotEqual(f, Float.NaN);
            ParamUtil.validateParamsNotEqual(f, Float.POSITIVE_INFINITY);
            ParamUtil.validateParamsNotEqual(f, Float.NEGATIVE_INFINITY);
        }
    }
}
