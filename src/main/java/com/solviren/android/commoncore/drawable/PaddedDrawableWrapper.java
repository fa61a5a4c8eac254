package com.solviren.android.commoncore.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.solviren.android.commoncore.util.ParamUtil;

/**
 * Wraps a drawable and adds padding around it, which enlarges the intrinsic bounds.
 * <p/>
 * The x,y scalars (range 0 to 1) indicate where inside the padded bounds the wrapped drawable is positioned. At 0.5
 * no padding is added on that axis. Below 0.5 padding is added on the left/top side, above 0.5 padding is added on
 * the right/bottom side, up to the full size of the drawable at 0 and 1.
 */
public class PaddedDrawableWrapper extends Drawable {

    /**
     * Sized by onBoundsChange to this wrapper's bounds less the padding.
     */
    private final Drawable mWrappedDrawable;

    private int mLeftPadding;

    private int mTopPadding;

    private int mRightPadding;

    private int mBottomPadding;

    private float mXScalar;

    private float mYScalar;

    /**
     * No padding is added, and both scalars stay 0f until updatePadding is called.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable) {
        super();
        mWrappedDrawable = wrappedDrawable;
    }

    public PaddedDrawableWrapper(Drawable wrappedDrawable, float xScalar, float yScalar) {
        this(wrappedDrawable);
        updatePadding(xScalar, yScalar);
    }

    /**
     * Paddings are used as given. The scalars stay 0f, so getXScalar and getYScalar do not
     * describe this padding.
     */
    public PaddedDrawableWrapper(Drawable wrappedDrawable, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        super();
        mWrappedDrawable = wrappedDrawable;
        mLeftPadding = leftPadding;
        mTopPadding = topPadding;
        mRightPadding = rightPadding;
        mBottomPadding = bottomPadding;
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
    }

    /**
     * Both setBounds forms end here. The wrapped drawable gets the bounds inside the padding,
     * placed at this wrapper's origin; draw() then moves it by the left and top padding.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        mWrappedDrawable.setBounds(bounds.left, bounds.top, bounds.right - mLeftPadding - mRightPadding,
                bounds.bottom - mTopPadding - mBottomPadding);
    }

    /**
     * Draws the wrapped drawable, offset by the left and top padding.
     *
     * @param canvas (Canvas) - The canvas to draw on
     */
    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the translation from affecting anything drawn on this canvas
        // afterwards.
        canvas.save();
        // Only the left and top padding move the drawing. The right and bottom padding only
        // enlarge the reported size.
        canvas.translate(mLeftPadding, mTopPadding);
        mWrappedDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * @param alpha (int) - alpha passed on to the wrapped drawable
     */
    @Override
    public void setAlpha(int alpha) {
        mWrappedDrawable.setAlpha(alpha);
    }

    /**
     * @param colorFilter (ColorFilter) - color filter passed on to the wrapped drawable
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mWrappedDrawable.setColorFilter(colorFilter);
    }

    /**
     * Returns the opacity of the wrapped drawable.
     *
     * @return An integer indicating whether the Drawable is opaque (OPAQUE), completely transparent (TRANSPARENT), or somewhere in between
     * (TRANSLUCENT)
     */
    @Override
    public int getOpacity() {
        return mWrappedDrawable.getOpacity();
    }

    /**
     * @return The intrinsic height of the wrapped drawable plus the top and bottom padding.
     */
    @Override
    public int getIntrinsicHeight() {
        return mWrappedDrawable.getIntrinsicHeight() + mTopPadding + mBottomPadding;
    }

    /**
     * @return The intrinsic width of the wrapped drawable plus the left and right padding.
     */
    @Override
    public int getIntrinsicWidth() {
        return mWrappedDrawable.getIntrinsicWidth() + mLeftPadding + mRightPadding;
    }

    /**
     * Minimum sizes include the padding as well, matching the intrinsic sizes.
     */
    @Override
    public int getMinimumHeight() {
        return mWrappedDrawable.getMinimumHeight() + mTopPadding + mBottomPadding;
    }

    @Override
    public int getMinimumWidth() {
        return mWrappedDrawable.getMinimumWidth() + mLeftPadding + mRightPadding;
    }

    /**
     * A state that made the bare wrapped drawable would lose the padding, so this wrapper has none.
     */
    @Override
    public ConstantState getConstantState() {
        return null;
    }

    /**
     * Update padding.
     *
     * @param xScalar The x scalar.
     * @param yScalar The y scalar.
     */
    public void updatePadding(float xScalar, float yScalar) {
        // Padding comes from the wrapped drawable's intrinsic size at this moment, so call this
        // again if that size changes. Example: width 40 and xScalar 0.25 give left 20 and right 0,
        // so the intrinsic width becomes 60.
        mXScalar = xScalar;
        mYScalar = yScalar;
        mLeftPadding = calculateLeftPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mTopPadding = calculateTopPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
        mRightPadding = calculateRightPadding(mWrappedDrawable.getIntrinsicWidth(), mXScalar);
        mBottomPadding = calculateBottomPadding(mWrappedDrawable.getIntrinsicHeight(), mYScalar);
    }

    /**
     * Get X Scalar.
     *
     * @return X Scalar.
     */
    public float getXScalar() {
        return mXScalar;
    }

    /**
     * Get Y Scalar.
     *
     * @return Y Scalar.
     */
    public float getYScalar() {
        return mYScalar;
    }

    /**
     * Calculate the left padding of the drawable.
     *
     * @param xPosition - The width of the drawable
     * @param scalar    - The x scalar, in range 0 to 1
     * @return The left padding
     */
    protected static int calculateLeftPadding(int xPosition, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        // Below 0.5 the left padding grows linearly: 0.5 gives 0, 0.25 gives half the width, 0
        // gives the full width. At exactly 0.5 both sides are 0.
        return (scalar >= .5f) ? 0 : Math.round((.5f - scalar) * 2f * xPosition);
    }

    /**
     * Calculate the top padding of the drawable.
     *
     * @param yPosition The height of the drawable
     * @param scalar    - The y scalar, in range 0 to 1
     * @return The top padding
     */
    protected static int calculateTopPadding(int yPosition, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        // Comparing against the double .5 behaves the same as .5f, since 0.5 is exact in both
        // types.
        return (scalar >= .5) ? 0 : Math.round((.5f - scalar) * 2f * yPosition);
    }

    /**
     * Calculate the right padding of the drawable.
     *
     * @param xPosition The width of the drawable
     * @param scalar    - The x scalar, in range 0 to 1
     * @return The right padding
     */
    protected static int calculateRightPadding(int xPosition, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        // This mirrors the left case: 0.75 on a drawable 40 wide gives round(0.25 * 2 * 40) = 20.
        return (scalar <= .5f) ? 0 : Math.round((scalar - .5f) * 2f * xPosition);
    }

    /**
     * Calculate the bottom padding of the drawable.
     *
     * @param yPosition The height of the drawable
     * @param scalar    The y scalar, in range 0 to 1
     * @return The bottom padding
     */
    protected static int calculateBottomPadding(int yPosition, float scalar) {
        ParamUtil.validRange(scalar, 0f, 1f);
        return (scalar <= .5f) ? 0 : Math.round((scalar - .5f) * 2f * yPosition);
    }

    /**
     * Returns the underlying wrapped drawable.
     *
     * @return The underlying wrapped drawable.
     */
    public Drawable getWrappedDrawable() {
        return mWrappedDrawable;
    }
}
