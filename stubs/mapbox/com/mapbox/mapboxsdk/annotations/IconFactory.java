// Stand-in for the Mapbox Maps SDK 6 (see README): makes marker icons from bitmaps.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {

    private static IconFactory sInstance;
    private int nextId;

    public static synchronized IconFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconFactory();
        }
        return sInstance;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon("com.mapbox.icons.icon_" + (++nextId), bitmap);
    }
}
