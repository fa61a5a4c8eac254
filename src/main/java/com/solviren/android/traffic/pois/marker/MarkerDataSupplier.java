/*
 * Turns traffic POI data into the look of a map marker. Subclasses implement markerDataFor to
 * return a MarkerData assembled through its Builder. MarkerData.applyToMarker then copies the
 * title, the snippet and the unselected icon onto Mapbox MarkerOptions. The icon is resolved
 * through a MarkerIconCache, and is first wrapped in a PaddedDrawableWrapper when an unselected
 * anchor was set. Values never set on the Builder stay null and are skipped when applied.
 */
package com.solviren.android.traffic.pois.marker;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.android.traffic.pois.TrafficPoiData;
import com.solviren.mapping.markers.MarkerIconCache;
import com.solviren.mapping.markers.PaddedDrawableWrapper;

/**
 * Type-specific strategy used by the marker layer, called once per POI each time the markers are
 * rebuilt.
 */
public abstract class MarkerDataSupplier<T extends TrafficPoiData> {
    // This enables the cone of the marker to point at the location instead of the center of the image.
    protected static final float ABOVE_POI_ANCHOR = 1.0f;

    // By default, images are anchored at their center. this is what we want for POIs that represent an area.
    protected static final float CENTER_ON_POI_ANCHOR = 0.5f;

    /**
     * Build up a marker from the provided data.
     * @param trafficPoi source data
     * @return new marker built from source data
     */
    public abstract MarkerData markerDataFor(T trafficPoi);


    /**
     * Immutable bundle of marker appearance values, built only through Builder.
     */
    public static class MarkerData {

        private final String mTitle;
        private final String mSnippet;
        /**
         * Boxed so that "not set" can be held as null, unlike the int the Builder accepts.
         */
        private final Integer mZIndex;
        private final Drawable mSelectedIcon;
        private final PointF mSelectedIconAnchor;
        private final Drawable mUnselectedIcon;
        private final PointF mUnselectedIconAnchor;

        // note: instances can only be created through the Builder.
        private MarkerData(String title, String snippet, Integer zIndex, Drawable selectedIcon,
                PointF selectedIconAnchor, Drawable unselectedIcon, PointF unselectedIconAnchor) {
            mTitle = title;
            mSnippet = snippet;
            mZIndex = zIndex;
            mSelectedIcon = selectedIcon;
            mSelectedIconAnchor = selectedIconAnchor;
            mUnselectedIcon = unselectedIcon;
            mUnselectedIconAnchor = unselectedIconAnchor;
        }

        /**
         * Writes only the non-null values onto the given options, so any value already on the
         * options stays when the matching field is null.
         */
        public void applyToMarker(MarkerOptions markerOptions, MarkerIconCache iconCache) {
            // markerOptions must not be null. iconCache is only dereferenced when an unselected
            // icon is present.
            ParamUtil.validateParamNotNull(markerOptions);

            if (mTitle != null) {
                markerOptions.title(mTitle);
            }

            if (mSnippet != null) {
                markerOptions.snippet(mSnippet);
            }

            // With no unselected icon, the options keep whatever icon they already had, possibly
            // none.
            if (mUnselectedIcon != null) {
                Drawable iconDrawable = mUnselectedIcon;
                // The anchor is optional. Without one, the raw drawable is cached and used as is.
                if (mUnselectedIconAnchor != null) {
                    iconDrawable = new PaddedDrawableWrapper(mUnselectedIcon,
                        mUnselectedIconAnchor.x,
                        mUnselectedIconAnchor.y);
                }

                // The cache turns the drawable, wrapped or not, into the Mapbox icon set on the
                // options.
                markerOptions.icon(iconCache.getIcon(iconDrawable));
            }

        }

        /**
         * Every setter overwrites its field and returns this for chaining, so the last call for a
         * field wins. Unset fields reach MarkerData as null.
         */
        public static class Builder {
            private String mTitle;
            private String mSnippet;
            private Integer mZIndex;
            private Drawable mSelectedIcon;
            private PointF mSelectedIconAnchor;
            private Drawable mUnselectedIcon;
            private PointF mUnselectedIconAnchor;

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Builder snippet(String snippet) {
                mSnippet = snippet;
                return this;
            }

            public Builder zIndex(int zIndex) {
                mZIndex = zIndex;
                return this;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                mSelectedIcon = selectedIcon;
                return this;
            }

            /**
             * Stores a new point each call. For example, selectedIconAnchor(CENTER_ON_POI_ANCHOR,
             * ABOVE_POI_ANCHOR) stores (0.5, 1.0).
             */
            public Builder selectedIconAnchor(float xAnchor, float yAnchor) {
                mSelectedIconAnchor = new PointF(xAnchor, yAnchor);
                return this;
            }

            public Builder unselectedIcon(Drawable unselectedIcon) {
                mUnselectedIcon = unselectedIcon;
                return this;
            }

            /**
             * Only this anchor is read by applyToMarker, and only when an unselected icon is also
             * set.
             */
            public Builder unselectedIconAnchor(float xAnchor, float yAnchor) {
                mUnselectedIconAnchor = new PointF(xAnchor, yAnchor);
                return this;
            }


            public MarkerData build() {
                // note: the builder doesn't verify that the drawables are non-null.
                return new MarkerData(mTitle, mSnippet, mZIndex, mSelectedIcon,
                        mSelectedIconAnchor, mUnselectedIcon, mUnselectedIconAnchor);
            }
        }

    }
}
