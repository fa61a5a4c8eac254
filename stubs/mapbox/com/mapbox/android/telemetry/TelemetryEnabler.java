// Stand-in for the Mapbox telemetry library (part of the Mapbox Maps SDK stand-in, see README):
// only the members this project calls. It keeps the telemetry state and sends nothing.
package com.mapbox.android.telemetry;

public class TelemetryEnabler {

    public enum State { ENABLED, DISABLED }

    private static State sState = State.ENABLED;

    public static State updateTelemetryState(State state) {
        sState = state;
        return sState;
    }
}
