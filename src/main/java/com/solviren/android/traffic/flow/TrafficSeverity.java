package com.solviren.android.traffic.flow;

import android.support.annotation.Nullable;

/**
 * Traffic severity.
 */
public enum TrafficSeverity {

    /**
     * These strings are matched against the response traffic property and sent as minSeverity.
     * Declaration order is the iteration order in EnumMaps.
     */
    GREEN("green"), YELLOW("yellow"), RED("red"), BLACK("black");

    private final String mValue;

    TrafficSeverity(String value) {
        mValue = value;
    }

    /**
     * Returns the string value which represents this severity.
     */
    public String getSeverity() {
        return mValue;
    }

    /**
     * Translates a traffic severity from its string representation to the corresponding enum.
     *
     * @param severityFromResp received traffic info when making a request, in string format.
     * @return the corresponding TrafficSeverity enum or null if {@code severityFromResp} is null or unknown.
     */
    @Nullable
    public static TrafficSeverity byStringValue(String severityFromResp) {
        // Null returns null before equals could be called on it.
        if (severityFromResp == null) {
            return null;
        }
        for (TrafficSeverity trafficSeverity : TrafficSeverity.values()) {
            // The match is exact and case-sensitive, so "Red" gives null.
            if (severityFromResp.equals(trafficSeverity.getSeverity())) {
                return trafficSeverity;
            }
        }
        return null;
    }
}
