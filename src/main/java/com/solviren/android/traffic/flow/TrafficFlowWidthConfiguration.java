package com.solviren.android.traffic.flow;

/**
 * Width in pixels of the traffic flow lines for a zoom level: thin when zoomed out, wider as the
 * map zooms in.
 */
public class TrafficFlowWidthConfiguration {

    private static final int MIN_WIDTH = 2;
    private static final int MAX_WIDTH = 12;
    /**
     * Zoom level at which the lines have their minimum width.
     */
    private static final double MIN_WIDTH_ZOOM = 8;

    private TrafficFlowWidthConfiguration() {}

    /**
     * One pixel more per zoom level above {@link #MIN_WIDTH_ZOOM}, rounded down, between
     * {@link #MIN_WIDTH} and {@link #MAX_WIDTH}. For example, zoom 12.5 gives 6.
     */
    public static int getWidthForZoom(double zoom) {
        int width = MIN_WIDTH + (int) Math.floor(zoom - MIN_WIDTH_ZOOM);
        return Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, width));
    }
}
