/*
 * Builds a LatLng from a JSON object's numeric latitude and longitude fields, narrowing each from
 * double to float.
 */
package com.solviren.android.traffic.pois;

import com.solviren.android.commoncore.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a POI's position from its "lat" and "lng" fields.
 */
public class GeoPointUnmarshaller {

    private static final String LATITUDE_FIELD_NAME = "lat";
    private static final String LONGITUDE_FIELD_NAME = "lng";

    private GeoPointUnmarshaller() {}

    public static LatLng unmarshalGeoPoint(JSONObject json) throws JSONException {
        // getDouble throws JSONException when a field is missing or can't be read as a number.
        // Latitude is passed first.
        return new LatLng((float) json.getDouble(LATITUDE_FIELD_NAME),
                (float) json.getDouble(LONGITUDE_FIELD_NAME));
    }
}
