package com.solviren.android.traffic.flow;

import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.commoncore.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of traffic line shapes, grouped by type.
 */
public class TrafficFlowInfo {

    /**
     * Holds every severity as a key. Values are unmodifiable and may be empty.
     */
    private final Map<TrafficSeverity, Collection<List<LatLng>>> mLineShapesByTrafficType;

    private TrafficFlowInfo(Builder builder) {
        Map<TrafficSeverity, Collection<List<LatLng>>> trafficFlowMap =
                new EnumMap<TrafficSeverity, Collection<List<LatLng>>>(TrafficSeverity.class);

        // Filling every severity means getLineShapesForTrafficType returns an empty collection
        // rather than null for any non-null type.
        for (TrafficSeverity type : TrafficSeverity.values()) {
            Collection<List<LatLng>> polylines = new ArrayList<List<LatLng>>();
            if (builder.mLineShapesByTrafficType.containsKey(type)) {
                for (List<LatLng> polyline : builder.mLineShapesByTrafficType.get(type)) {
                    //defensively copy non-empty lists
                    if (polyline != null && !polyline.isEmpty()) {
                        polylines.add(Collections.unmodifiableList(new ArrayList<LatLng>(polyline)));
                    }
                }
            }
            trafficFlowMap.put(type, Collections.unmodifiableCollection(polylines));
        }
        mLineShapesByTrafficType = Collections.unmodifiableMap(trafficFlowMap);
    }

    /**
     * Returns the traffic severities for which line shapes are returned from {@link #getLineShapesForTrafficType(TrafficSeverity)}.
     * @return set of traffic severities which were included in this response. The set will not be modifiable.
     */
    public Collection<TrafficSeverity> getIncludedTrafficTypes() {
        // Returns all severities in declaration order, including those with no shapes.
        return mLineShapesByTrafficType.keySet();
    }

    /**
     * Returns the polylines of the resulting state of traffic.
     *
     * @param type traffic color that the polylines represent.
     * @return polylines of the resulting state of traffic that the polylines represent.
     * The result sets will not be modifiable.
     */
    public Collection<List<LatLng>> getLineShapesForTrafficType(TrafficSeverity type) {
        return mLineShapesByTrafficType.get(type);
    }

    public static class Builder {

        private Map<TrafficSeverity, Collection<List<LatLng>>> mLineShapesByTrafficType;

        public Builder() {
            mLineShapesByTrafficType = new EnumMap<TrafficSeverity, Collection<List<LatLng>>>(TrafficSeverity.class);
        }

        public Builder addTrafficShape(TrafficSeverity type, Collection<List<LatLng>> trafficShape) {
            ParamUtil.validateParamsNotNull(type, trafficShape);
            // Adding the same type again adds its shapes to the earlier ones. The first collection
            // is copied, so later additions leave the caller's collection as it was.
            if (mLineShapesByTrafficType.containsKey(type)) {
                mLineShapesByTrafficType.get(type).addAll(trafficShape);
            } else {
                mLineShapesByTrafficType.put(type, new ArrayList<List<LatLng>>(trafficShape));
            }
            return this;
        }

        public TrafficFlowInfo build() {
            return new TrafficFlowInfo(this);
        }
    }
}
