/*
 * Tracks the map with two extents: an exterior one padded beyond the view and an interior one
 * inset within it, plus the zoom of the last rebuild. A move rebuilds both extents and notifies
 * when the zoom has drifted by at least mZoomThreshold or the view leaves the exterior extent. A
 * resize does the same when the view leaves the exterior extent or the freshly built exterior no
 * longer contains the old interior. activate builds the interior extent before delegating to
 * MapTracker.activate.
 */
package com.solviren.mapping.layers;

import android.graphics.Rect;
import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;

public class PreciseMapTracker extends MapTracker {
    private double mZoomThreshold;
    private int mExteriorPadding;
    private int mInteriorPadding;
    private LatLngExtent mInteriorExtent;
    /**
     * This is the zoom at the last rebuild caused by a move. It stays 0.0 until then, so the first
     * move at a zoom of at least mZoomThreshold always rebuilds.
     */
    private double mZoom;

    public PreciseMapTracker(MapboxMap mapboxMap, MapView mapView, MapExtentChangeListener listener, int exteriorPadding,
                             int interiorPadding, float zoomThreshold, @Nullable Long refreshDuration) {
        super(mapboxMap, mapView, listener, refreshDuration);

        ParamUtil.validateParamTrue(exteriorPadding >= 0);
        ParamUtil.validateParamTrue(interiorPadding >= 0);
        ParamUtil.validateParamTrue(zoomThreshold > 0);

        mExteriorPadding = convertPadding(exteriorPadding);
        mInteriorPadding = convertPadding(interiorPadding);
        mZoomThreshold = zoomThreshold;
    }

    @Override
    public void handleMapMove(LatLngExtent extent, double zoom) {
        // Example with threshold 1.0 and a stored zoom of 12.0: a move to 12.6 rebuilds only if
        // the view has left the exterior extent, while a move to 13.0 always rebuilds.
        if (Math.abs(mZoom - zoom) >= mZoomThreshold || !mExtent.contains(extent)) {
            mZoom = zoom;
            mExtent = buildExtent();
            mInteriorExtent = buildInteriorExtent();
            notifyHandler();
        }
    }

    @Override
    public void handleMapResize(LatLngExtent extent) {
        LatLngExtent newExtent = buildExtent();

        // The new exterior is built from the current view size first. If the view has shrunk
        // enough that it no longer covers the previous interior extent, the extents are replaced
        // even though the view is still inside the old exterior.
        if (!mExtent.contains(extent) || !newExtent.contains(mInteriorExtent)) {
            mExtent = newExtent;
            mInteriorExtent = buildInteriorExtent();
            notifyHandler();
        }
    }

    @Override
    public LatLngExtent activate() {
        // The interior extent must exist before tracking starts, because handleMapResize tests the
        // new exterior against it.
        mInteriorExtent = buildInteriorExtent();
        return super.activate();
    }

    @Override
    protected LatLngExtent buildExtent() {
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        int xRight = width + mExteriorPadding;
        int xLeft = -mExteriorPadding;
        int yRight = height + mExteriorPadding;
        int yTop = -mExteriorPadding;
        Rect extent = new Rect(xLeft, yTop, xRight, yRight);
        return convertRectToExtent(extent);

    }

    private LatLngExtent buildInteriorExtent() {
        Rect interiorExtent;
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        // The inset is applied only when the view is wider and taller than twice the padding.
        // Otherwise the interior collapses to a zero-size rectangle at the view centre. For
        // example, padding 50 on an 80-pixel-wide view gives the point (40, height/2).
        if (width > mInteriorPadding * 2 & height > mInteriorPadding * 2) {
            interiorExtent = new Rect(mInteriorPadding, mInteriorPadding, width - mInteriorPadding,
                    height - mInteriorPadding);
        } else {
            int x = width / 2;
            int y = height / 2;
            interiorExtent = new Rect(x, y, x, y);
        }
        return convertRectToExtent(interiorExtent);
    }
}
