package com.solviren.mapping.display;

import android.graphics.Color;

import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.solviren.android.commoncore.model.LatLng;
import com.solviren.mapping.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Represents a build-able polyline or polyline collection.
 */
public class PolylineCollection {

    private final Collection<PolylineOptions> mPolylineOptions;

    private PolylineCollection(Builder builder) {
        // This is a view over the builder's list, not a copy. Lines added to the same builder
        // after build() also appear here.
        mPolylineOptions = Collections.unmodifiableCollection(builder.mPolylineOptions);
    }

    /**
     * Every polyline gets the same width, which removes the nested widths set by
     * addMultiColorLine.
     */
    public void changeWidth(int width) {
        for (PolylineOptions polylineOption : mPolylineOptions) {
            polylineOption.width(width);
        }
    }

    /**
     * The list is new but holds the same PolylineOptions objects, so changeWidth still affects
     * them.
     */
    protected List<PolylineOptions> getPolylineOptions() {
        return new ArrayList<>(mPolylineOptions);
    }

    public static class Builder {

        private Collection<PolylineOptions> mPolylineOptions = new ArrayList<>();

        public Builder addSingleColorLine(int color, float opacity, int colorWidth, List<LatLng> points) {
            List<Pair<Integer, Integer>> colors = createColorWidthPairList(
                new int[]{Color.argb(Math.round(opacity * 255f),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color))},
                new int[]{colorWidth});
            return addMultiColorLine(colors, points);
        }

        public Builder addMultiColorLine(List<Pair<Integer, Integer>> colorWidths, List<LatLng> points) {

            // Each color is drawn as its own polyline, each one narrower than the previous, so that the
            // polylines added later are drawn on top.
            // The width of the total line is thus equal to the width of the widest (first/lowest) polyline in this collection.

            com.mapbox.mapboxsdk.geometry.LatLng[] mapBoxPoints = MapUtils.toMapBoxLatLngsArray(points);
            // Every color but the last shows on both sides of the line, so it counts twice. Widths
            // 2, 3, 4 give 2*2 + 3*2 + 4 = 14, and the polylines are 14, 10 and 4 wide.
            int totalWidth = 0;
            for (int i = 0; i < colorWidths.size(); i++) {
                totalWidth += i == (colorWidths.size() - 1) ?
                    colorWidths.get(i).getRight() :
                    colorWidths.get(i).getRight() * 2;
            }
            int remainingWidth = totalWidth;
            for (int i = 0; i < colorWidths.size(); i++) {
                int color = colorWidths.get(i).getLeft();
                // Per-line opacity comes from each color's alpha byte.
                float opacity = Color.alpha(color) / 255f;
                mPolylineOptions.add(new PolylineOptions()
                    .color(color)
                    .alpha(opacity)
                    .width(remainingWidth)
                    .add(mapBoxPoints));
                remainingWidth -= colorWidths.get(i).getRight() * 2;
            }
            return this;
        }

        /**
         * Helper method to create a color pair List.
         *
         * @param colors the color
         * @param widths the corresponding color widths
         * @return a list of colors and corresponding widths.
         */
        public static List<Pair<Integer, Integer>> createColorWidthPairList(int[] colors, int[] widths) {
            List<Pair<Integer, Integer>> colorsWithWidths = new ArrayList<>();
            for (int i = 0; i < colors.length; i++) {
                // Widths repeat when there are fewer widths than colors. An empty widths array
                // throws on the modulo. An empty colors array yields an empty list.
                colorsWithWidths.add(ImmutablePair.of(colors[i], widths[i % widths.length]));
            }
            return colorsWithWidths;
        }

        public PolylineCollection build() {
            return new PolylineCollection(this);
        }

    }
}
