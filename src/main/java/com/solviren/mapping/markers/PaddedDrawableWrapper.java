package com.solviren.mapping.markers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.solviren.android.commoncore.util.ParamUtil;

/**
 * A simple wrapper that adds left, top, right, and bottom padding to a wrapped drawable.
 */
public class PaddedDrawableWrapper extends Drawable {

    private final Drawable mWrappedDrawable;
    private int mLeftPadding;
    private int mTopPadding;
    private int mRightPadding;
    private int mBottomPadding;
    private float mXScalar;
    private float mYScalar;

    public PaddedDrawableWrapper(Drawable wrappedDrawable) {
        // Padding and both scalars stay 0 until updatePadding is called.
        mWrappedDrawable = wrappedDrawable;
    }


    public PaddedDrawableWrapper(Drawable wrappedDrawable, int leftPadding, int topPadding, int rightPadding,
                                 int bottomPadding) {
        mWrappedDrawable = wrappedDrawable;
        mLeftPadding = leftPadding;
        mTopPadding = topPadding;
        mRightPadding = rightPadding;
        mBottomPadding = bottomPadding;
    }

    /**
     * The wrapped drawable must be set before updatePadding, which reads its intrinsic size.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable, float xScalar, float yScalar) {
        this(wrappedDrawable);
        updatePadding(xScalar, yScalar);
    }


    @Override
    public void setBounds(Rect bounds) {
        // Both setBounds forms reach onBoundsChange, which sizes the wrapped drawable.
        super.setBounds(bounds);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The wrapped drawable gets the bounds inside the padding, placed at this wrapper's
        // origin; draw() then moves it by the left and top padding.
        mWrappedDrawable.setBounds(bounds.left, bounds.top, bounds.right - mLeftPadding - mRightPadding,
                bounds.bottom - mTopPadding - mBottomPadding);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Shifts drawing by the left/top padding. save/restore keeps the shift from carrying into
        // later draws on the same canvas.
        canvas.translate(mLeftPadding, mTopPadding);
        mWrappedDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mWrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mWrappedDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return mWrappedDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicHeight() {
        return mWrappedDrawable.getIntrinsicHeight() + mTopPadding + mBottomPadding;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWrappedDrawable.getIntrinsicWidth() + mLeftPadding + mRightPadding;
    }

    @Override
    public int getMinimumHeight() {
        return mWrappedDrawable.getMinimumHeight() + mTopPadding + mBottomPadding;
    }

    @Override
    public int getMinimumWidth() {
        return mWrappedDrawable.getMinimumWidth() + mLeftPadding + mRightPadding;
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        // Drawables made from this state are instances of the wrapped drawable, without the
        // padding.
        return mWrappedDrawable.getConstantState();
    }

    /**
     * Updates the amount of padding surrounding this image so that the point at the given relative position of
     * the wrapped image ends up in the center of the padded image. A value below 0.5 adds left/top padding, a value
     * above 0.5 adds right/bottom padding and a value of 0.5 adds none. The amount of padding grows with the
     * distance of the value from 0.5.
     *
     * @param xScalar the scalar x value to use when calculating padding, between 0 and 1 inclusive.
     * @param yScalar the scalar y value to use when calculating padding, between 0 and 1 inclusive.
     */
    public void updatePadding(float xScalar, float yScalar) {
        mXScalar = xScalar;
        mYScalar = yScalar;
        // Padding comes from the wrapped drawable's intrinsic size at this moment. If that size
        // changes later, this must be called again to keep the point centered.
        mLeftPadding = calculateLeftPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mTopPadding = calculateTopPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
        mRightPadding = calculateRightPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mBottomPadding = calculateBottomPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
    }

    public float getXScalar() {
        return mXScalar;
    }

    public float getYScalar() {
        return mYScalar;
    }

    protected static int calculateLeftPadding(int rawDimension, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        // Example: width 40 and scalar 0.25 give round(2 * 0.25 * 40) = 20 left pixels. The padded
        // width is then 60, and the point at x 10 lands at 30, the center. Scalar 0 pads by the
        // full width.
        return scalar >= 0.5f ? 0 : Math.round(2 * (0.5f - scalar) * rawDimension);
    }

    protected static int calculateTopPadding(int rawDimension, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        return scalar >= 0.5 ? 0 : Math.round(2 * (0.5f - scalar) * rawDimension);
    }

    protected static int calculateRightPadding(int rawDimension, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        // Mirror of the left case: scalar 0.75 on width 40 adds 20 right pixels. At exactly 0.5
        // both sides get 0.
        return scalar <= 0.5f ? 0 : Math.round(2 * (scalar - 0.5f) * rawDimension);
    }

    protected static int calculateBottomPadding(int rawDimension, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        return scalar <= 0.5f ? 0 : Math.round(2 * (scalar - 0.5f) * rawDimension);
    }

    public Drawable getWrappedDrawable() {
        return mWrappedDrawable;
    }

}
