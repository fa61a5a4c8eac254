package com.solviren.android.traffic.flow;

import java.util.EnumMap;
import java.util.Map;

/**
 * Collection of colors that may be used to draw the various types of traffic flow information.
 */
public class TrafficColors {

    private final Map<TrafficSeverity, Integer> mTrafficColors;

    private TrafficColors(Builder builder) {
        // The colors are copied, so using the Builder further does not change an already built
        // instance.
        mTrafficColors = new EnumMap<TrafficSeverity, Integer>(builder.mTrafficColors);

        // A color is required for every severity. A missing one fails here at build time rather
        // than later in getColor.
        if (mTrafficColors.size() != TrafficSeverity.values().length) {
            throw new IllegalStateException(
                    "Colors for all types of traffic must be specified. " + mTrafficColors.size() + " of " +
                      TrafficSeverity.values().length + " types had colors specified");
        }
    }

    /**
     * Retrieve the ARGB format color for the supplied traffic severity.
     * @param type severity whose color is to be retrieved.
     */
    public int getColor(TrafficSeverity type) {
        // A null type finds no entry, and unboxing the null result throws NullPointerException.
        return mTrafficColors.get(type);
    }

    public static class Builder {
        private Map<TrafficSeverity, Integer> mTrafficColors = new EnumMap<TrafficSeverity, Integer>(TrafficSeverity.class);

        public Builder withColor(TrafficSeverity type, int argbColor) {
            // Setting the same severity again replaces its earlier color.
            mTrafficColors.put(type, argbColor);
            return this;
        }

        public TrafficColors build() {
            return new TrafficColors(this);
        }
    }
}
