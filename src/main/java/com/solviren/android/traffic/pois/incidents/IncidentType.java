package com.solviren.android.traffic.pois.incidents;

import com.solviren.android.commoncore.marshalling.UnmarshallingException;

/**
 * Kind of a traffic incident, as the service numbers it.
 */
public enum IncidentType {
    CONSTRUCTION(1), EVENT(2), CONGESTION(3), INCIDENT(4);

    private final int mValue;

    IncidentType(int value) {
        mValue = value;
    }

    /**
     * @throws UnmarshallingException for a number no type has.
     */
    public static IncidentType intToType(int value) throws UnmarshallingException {
        for (IncidentType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        throw new UnmarshallingException("Unknown incident type: " + value);
    }
}
