/*
 * Holds one traffic incident as an immutable record: the shared id and position plus type,
 * severity, event code, times, descriptions and icon URL. Instances come only from
 * Builder.build(), because the constructor is private, and build() refuses a blank id or a null
 * type, so every Incident has both. Equality and hashing look only at id and type, so two
 * incidents with the same id and type count as equal in sets and maps even if their other fields
 * differ.
 */
package com.solviren.android.traffic.pois.incidents;

import com.solviren.android.commoncore.model.LatLng;
import com.solviren.android.traffic.pois.TrafficPoiData;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Incident extends TrafficPoiData {

    private final IncidentType mType;

    private final int mSeverity;
    private final int mEventCode;
    private final boolean mImpacting;
    private final Date mStartTime;
    private final Date mEndTime;
    private final String mShortDescription;
    private final String mFullDescription;
    private final String mIconUrl;

    private Incident(String id,
                     LatLng geoPoint,
                     int severity,
                     int eventCode,
                     boolean impacting,
                     Date startTime,
                     Date endTime,
                     String shortDescription,
                     String fullDescription,
                     String iconUrl,
                     IncidentType type) {
        super(id, geoPoint);
        mSeverity = severity;
        mEventCode = eventCode;
        mImpacting = impacting;
        mStartTime = startTime;
        mEndTime = endTime;
        mShortDescription = shortDescription;
        mFullDescription = fullDescription;
        mIconUrl = iconUrl;
        mType = type;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public IncidentType getType() {
        return mType;
    }

    public int getSeverity() {
        return mSeverity;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public boolean isImpacting() {
        return mImpacting;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public String getFullDescription() {
        return mFullDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Combines the id hash h and the type hash t as 31 * h + t, which matches equals, since equals
     * also compares only these two fields. A missing part contributes 0.
     */
    @Override
    public int hashCode() {
        int result;
        result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        return result;
    }

    /**
     * Any object that is not an Incident, including null, gives false. Ids are compared through
     * StringUtils.equals, which accepts null on either side.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Incident) {
            Incident other = (Incident)o;
            return  StringUtils.equals(mId, other.mId) &&
                    ((mType == null && other.mType == null) || mType.equals(other.mType));
        }
        return false;
    }

    /**
     * Builder for constructing Incident objects.
     */
    public static class Builder {
        /**
         * Every field starts unset, and each setter returns this for chaining. A setter called
         * twice keeps the last value.
         */
        private String mId;
        private LatLng mGeoPoint;
        /**
         * An Incident built without calling severity() or eventCode() reports -1 for them, and one
         * built without impacting() reports false.
         */
        private int mSeverity = -1;
        private int mEventCode = -1;
        private boolean mImpacting;
        private Date mStartTime;
        private Date mEndTime;
        private String mShortDescription;
        private String mFullDescription;
        private String mIconUrl;
        private IncidentType mType;

        public Builder() {
        }

        public Builder id(String id) {
            mId = id;
            return this;
        }

        public Builder geoPoint(LatLng geoPoint) {
            mGeoPoint = geoPoint;
            return this;
        }

        public Builder severity(int severity) {
            mSeverity = severity;
            return this;
        }

        public Builder eventCode(int eventCode) {
            mEventCode = eventCode;
            return this;
        }

        public Builder impacting(boolean impacting) {
            mImpacting = impacting;
            return this;
        }

        public Builder startTime(Date startTime) {
            mStartTime = startTime;
            return this;
        }

        public Builder endTime(Date endTime) {
            mEndTime = endTime;
            return this;
        }

        public Builder shortDescription(String shortDescription) {
            mShortDescription = shortDescription;
            return this;
        }

        public Builder fullDescription(String fullDescription) {
            mFullDescription = fullDescription;
            return this;
        }

        public Builder iconUrl(String iconUrl) {
            mIconUrl = iconUrl;
            return this;
        }

        public Builder type(IncidentType type) {
            mType = type;
            return this;
        }

        /**
         * Throws IllegalStateException when the id is null, empty or whitespace only, such as " ",
         * or when no type was set. Every other field may be missing and is passed through as it
         * is, so geoPoint, the times and the strings can be null.
         */
        public Incident build() {
            if (StringUtils.isBlank(mId) || mType == null) {
                throw new IllegalStateException("Incident is invalid, missing Id or Type");
            }

            return new Incident(
                    mId,
                    mGeoPoint,
                    mSeverity,
                    mEventCode,
                    mImpacting,
                    mStartTime,
                    mEndTime,
                    mShortDescription,
                    mFullDescription,
                    mIconUrl,
                    mType);
        }
    }
}
