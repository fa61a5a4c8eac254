// Stand-in for the Mapbox Maps SDK's resource ids (see README): the attribution view's id.
package com.mapbox.mapboxsdk;

public final class R {
    public static final class id {
        public static final int attributionView = 0x7f7f0001;
    }
}
