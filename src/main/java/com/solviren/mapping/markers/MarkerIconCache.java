/*
 * Draws a Drawable onto an ARGB_8888 bitmap of its intrinsic size and turns it into an Icon
 * through the given IconFactory. Icons are cached under the drawable's constant state and size. A
 * drawable without constant state is drawn again on every call and never cached.
 */
package com.solviren.mapping.markers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes marker icons from drawables, and keeps one icon for drawables of the same image and size.
 */
public class MarkerIconCache {

    private final IconFactory mIconFactory;
    /**
     * Key is the identity hash of the constant state, then width x height, for example
     * "12345:48x48". Entries are never removed.
     */
    private final Map<String, Icon> mIcons = new HashMap<>();

    public MarkerIconCache(IconFactory iconFactory) {
        mIconFactory = iconFactory;
    }

    public Icon getIcon(Drawable drawable) {
        // Intrinsic sizes are -1 for drawables without one; clamping to at least 1 keeps
        // Bitmap.createBitmap from rejecting a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        // Drawables loaded from the same resource share their constant state.
        Drawable.ConstantState state = drawable.getConstantState();
        String key = state == null ? null : System.identityHashCode(state) + ":" + width + "x" + height;
        Icon icon = key == null ? null : mIcons.get(key);
        if (icon == null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            icon = mIconFactory.fromBitmap(bitmap);
            // Uncacheable drawables still return the icon just made.
            if (key != null) {
                mIcons.put(key, icon);
            }
        }
        return icon;
    }
}
