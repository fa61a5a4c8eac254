/*
 * Turns a GeoJSON-style flow response into a TrafficFlowInfo by reading its features array. For
 * each feature it takes a severity from properties.traffic and line shapes from a MultiLineString
 * geometry. unmarshal drives the loop and passes each feature's pair to the builder, while the
 * private helpers descend from feature to geometry to lines to points. A missing features array
 * fails the whole call, while a bad feature is logged and skipped.
 */
package com.solviren.android.traffic.flow;

import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.marshalling.JsonObjectUnmarshaller;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.commoncore.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which can produce a {@link TrafficFlowInfo} instance from a vector traffic API response.
 */
public class TrafficFlowInfoUnmarshaller implements JsonObjectUnmarshaller<TrafficFlowInfo> {

    private static final String FEATURES_FIELD_NAME = "features";
    private static final String PROPERTIES_FIELD_NAME = "properties";
    private static final String TRAFFIC_INFO_FIELD_NAME = "traffic";
    private static final String GEOMETRY_FIELD_NAME = "geometry";
    private static final String COORDINATES_FIELD_NAME = "coordinates";
    private static final String MULTI_LINE_STRING_TYPE = "MultiLineString";
    private static final String TYPE_FIELD_NAME = "type";

    public TrafficFlowInfoUnmarshaller() {
    }

    @Override
    public TrafficFlowInfo unmarshal(JSONObject in) throws UnmarshallingException {
        JSONArray featuresJsonArray;
        try {
            // getJSONArray throws when features is absent or not an array, and that is reported as
            // an UnmarshallingException for the whole response.
            featuresJsonArray = in.getJSONArray(FEATURES_FIELD_NAME);
        } catch (JSONException e) {
            throw new UnmarshallingException("Could not unmarshal vector traffic response.", e);
        }
        TrafficFlowInfo.Builder trafficFlowInfoBuilder = new TrafficFlowInfo.Builder();

        // An empty features array produces an info in which every severity has an empty shape
        // collection.
        for (int i = 0; i < featuresJsonArray.length(); ++i) {
            try {
                Pair<TrafficSeverity, Collection<List<LatLng>>> trafficTypePolylineInfo =
                        unmarshalTrafficFeature(featuresJsonArray.getJSONObject(i));
                // Features sharing a severity add their shapes together in the builder.
                trafficFlowInfoBuilder.addTrafficShape(trafficTypePolylineInfo.getLeft(), trafficTypePolylineInfo.getRight());
            } catch (JSONException | UnmarshallingException e) {
                //continuing with response unmarshalling in case we have good data at the 'next' index
                L.e("Could not unmarshal vector traffic feature.", e);
            }
        }

        return trafficFlowInfoBuilder.build();
    }

    private Pair<TrafficSeverity, Collection<List<LatLng>>> unmarshalTrafficFeature(JSONObject trafficTypeFeature)
            throws JSONException, UnmarshallingException {

        // Shapes are parsed before the severity. If either step throws, the feature yields no pair
        // and the caller skips it.
        Collection<List<LatLng>> polylinePoints = unmarshalTrafficPolylines(trafficTypeFeature);
        TrafficSeverity trafficSeverity = unmarshalTrafficType(trafficTypeFeature);

        return Pair.of(trafficSeverity, polylinePoints);
    }

    private TrafficSeverity unmarshalTrafficType(JSONObject trafficTypeFeature)
            throws UnmarshallingException, JSONException {

        String trafficSeverityString = trafficTypeFeature.getJSONObject(PROPERTIES_FIELD_NAME).getString(TRAFFIC_INFO_FIELD_NAME);
        // Matching is exact and case-sensitive against green, yellow, red and black; any other
        // value gives null.
        TrafficSeverity trafficSeverity = TrafficSeverity.byStringValue(trafficSeverityString);

        if (trafficSeverity == null) {
            throw new UnmarshallingException("Unrecognized traffic type string: " + trafficSeverityString);
        }

        return trafficSeverity;
    }

    private Collection<List<LatLng>> unmarshalTrafficPolylines(JSONObject trafficFeatureData)
            throws UnmarshallingException, JSONException {

        JSONObject geometryObj = trafficFeatureData.getJSONObject(GEOMETRY_FIELD_NAME);

        // Any other geometry type rejects the feature, since coordinates are read as an array of
        // lines.
        if (!MULTI_LINE_STRING_TYPE.equals(geometryObj.getString(TYPE_FIELD_NAME))) {
            throw new UnmarshallingException("Expected MultiLineString geometry type.");
        }

        JSONArray polylineJsonArray = geometryObj.getJSONArray(COORDINATES_FIELD_NAME);
        Collection<List<LatLng>> polylinePoints = new ArrayList<List<LatLng>>();
        for (int j = 0; j < polylineJsonArray.length(); ++j) {
            // Empty lines are kept here; TrafficFlowInfo drops them when built.
            polylinePoints.add(getPolylinePoints(polylineJsonArray.getJSONArray(j)));
        }

        return polylinePoints;
    }

    private List<LatLng> getPolylinePoints(JSONArray polylineJsonArray) throws JSONException {
        List<LatLng> polylinePoints = new ArrayList<LatLng>();
        for (int i = 0; i < polylineJsonArray.length(); ++i) {
            polylinePoints.add(geoJsonPointToLatLng(polylineJsonArray.getJSONArray(i)));
        }
        return polylinePoints;
    }

    private LatLng geoJsonPointToLatLng(JSONArray geoJsonPoint) throws JSONException {
        // GeoJSON positions put longitude first, so index 1 is passed as latitude; e.g. [-73.98,
        // 40.75] gives latitude 40.75 and longitude -73.98, both narrowed to float. A point with
        // fewer than two numbers throws, and its feature is skipped.
        return LatLng.toValidClamp((float) geoJsonPoint.getDouble(1), (float) geoJsonPoint.getDouble(0));
    }
}
