/*
 * Tracks map movement with one padded extent and notifies the listener only when the visible
 * extent leaves it. Moves and resizes both go through handleMapChange, and the zoom passed to a
 * move is ignored. handleMapChange compares against the mExtent held by MapTracker, rebuilds it
 * with buildExtent and then calls notifyHandler.
 */
package com.solviren.mapping.layers;

import android.graphics.Rect;
import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solviren.android.commoncore.model.LatLngExtent;
import com.solviren.android.commoncore.util.ParamUtil;
import com.solviren.mapping.maps.MapTracker;
import com.solviren.mapping.maps.MapView;

public class ImpreciseMapTracker extends MapTracker {
    private int mPadding;

    public ImpreciseMapTracker(MapboxMap mapboxMap, MapView mapView, MapExtentChangeListener listener, int padding, @Nullable Long refreshDuration) {
        super(mapboxMap, mapView, listener, refreshDuration);
        ParamUtil.validateParamTrue(padding >= 0);

        // Padding is checked for being non-negative in view units, then stored in the form
        // returned by MapTracker.convertPadding.
        mPadding = convertPadding(padding);
    }

    @Override
    public void handleMapMove(LatLngExtent extent, double zoom) {
        handleMapChange(extent);
    }

    @Override
    public void handleMapResize(LatLngExtent extent) {
        handleMapChange(extent);
    }

    @Override
    protected LatLngExtent buildExtent() {
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        int xRightLeft = width + mPadding;
        int xLeft = -mPadding;
        Rect extent;
        // The screen rectangle depends on which side is longer. For a 1000x600 view with padding
        // 0, dy is -200, giving left 0, top -200, right 1000, bottom 1000. For a 600x1000 view, dx
        // is 200, giving left -200, top 0, right 1000, bottom 1000.
        if (width > height) {
            int dy = (height - width) / 2;
            extent = new Rect(xLeft, dy - mPadding, xRightLeft, width + mPadding);
        } else {
            int dx = (height - width) / 2;
            extent = new Rect(-dx - mPadding, -mPadding, height + mPadding, height + mPadding);
        }
        return convertRectToExtent(extent);
    }

    private void handleMapChange(LatLngExtent extent) {
        // While the visible extent stays inside the stored padded extent, nothing is rebuilt or
        // sent, so small pans cause no refresh.
        if (!mExtent.contains(extent)) {
            mExtent = buildExtent();
            notifyHandler();
        }
    }
}
