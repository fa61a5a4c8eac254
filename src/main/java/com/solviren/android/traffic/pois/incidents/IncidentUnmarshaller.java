package com.solviren.android.traffic.pois.incidents;

import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.marshalling.JsonObjectUnmarshaller;
import com.solviren.android.commoncore.marshalling.UnmarshallingException;
import com.solviren.android.traffic.pois.GeoPointUnmarshaller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncidentUnmarshaller implements JsonObjectUnmarshaller<List<Incident>> {

    private static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_STRING);

    @Override
    public List<Incident> unmarshal(JSONObject json) throws UnmarshallingException {
        List<Incident> incidents = new ArrayList<>();
        JSONArray incidentsJsonArray = null;

        try {
            incidentsJsonArray = json.getJSONArray("incidents");
        } catch (JSONException e) {
            throw new UnmarshallingException("Could not unmarshal incidents from json", e);
        }

        for (int i = 0; i < incidentsJsonArray.length(); i++) {
            try {
                incidents.add(unmarshalIncident(incidentsJsonArray.getJSONObject(i)));
            } catch (JSONException | UnmarshallingException | IllegalStateException e) {
                // IllegalStateException is build()'s answer to an incident without id or type.
                L.e("Error unmarshalling incident json object", e);
            }
        }
        return incidents;
    }

    /**
     * A JSONException is only logged. Fields read before the failing key are kept, later ones stay
     * at the builder defaults, and build() still runs. A bad time string throws instead, dropping
     * the incident.
     */
    private Incident unmarshalIncident(JSONObject json) throws UnmarshallingException {
        Incident.Builder incidentBuilder = new Incident.Builder();

        try {
            incidentBuilder.id(json.getString("id"))
                    .eventCode(json.getInt("eventCode"))
                    .type(IncidentType.intToType(json.getInt("type")))
                    .severity(json.getInt("severity"))
                    .geoPoint(GeoPointUnmarshaller.unmarshalGeoPoint(json))
                    .shortDescription(json.getString("shortDesc"))
                    .fullDescription(json.getString("fullDesc"))
                    .iconUrl(json.getString("iconURL"))
                    .startTime(parseTimeString(json.getString("startTime")))
                    .endTime(parseTimeString(json.getString("endTime")))
                    .impacting(json.getBoolean("impacting"));
        } catch (JSONException e) {
            L.e("Error unmarshalling incident object", e);
        }

        return incidentBuilder.build();
    }

    /**
     * Parses a date string from the traffic service.
     * Filters the "T" out of the date string because the date parser {@link #DATE_FORMAT} can't handle it and parses
     * the date string to a date object.
     * @param timeString String in the form "yyyy-MM-dd'T'HH:mm:ss"
     */
    private Date parseTimeString(String timeString) throws UnmarshallingException {
        // This replaces every "T", not only the date-time separator. The result is parsed in the
        // device's default time zone, because the format sets none.
        timeString = timeString.replace("T", " ");
        // The shared parser keeps state while parsing, so answers parsed on several network
        // threads take turns with it.
        try {
            synchronized (DATE_FORMAT) {
                return DATE_FORMAT.parse(timeString);
            }
        } catch (ParseException e) {
            throw new UnmarshallingException("Error parsing time string");
        }
    }
}
