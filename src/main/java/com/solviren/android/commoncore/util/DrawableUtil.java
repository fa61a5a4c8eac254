package com.solviren.android.commoncore.util;

import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /**
     * Ensures that the bounds of the given {@link Drawable} are set to fill the full intrinsic
     * dimensions.
     */
    public static void updateBoundsToIntrinsicDimensions(Drawable icon) {
        // Drawables with no intrinsic size, such as colour drawables, report -1, giving negative
        // bounds.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }
}
