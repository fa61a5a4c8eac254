/*
 * Extends LatLng with fix data: accuracy, altitude, speed, bearing, provider, satellite count and
 * two timestamps. Speed presence is tracked by an explicit flag, while bearing presence is
 * inferred from a non-zero value. Time differences use elapsed-realtime nanoseconds on Android API
 * 17 and above and the UTC wall-clock millis below that. clone copies the fields one by one into a
 * new instance.
 */
package com.solviren.android.commoncore.model;

import com.solviren.android.commoncore.util.ApiAwareTimestampProvider;
import com.solviren.android.commoncore.util.ApiUtil;
import com.solviren.android.commoncore.util.TimestampProvider;

import java.util.concurrent.TimeUnit;

/**
 * A geographic position with accuracy, altitude, speed, bearing and timing data.
 */
public class Location extends LatLng {

    private float mBearingDegrees;

    public String mName;

    /**
     * Holds "unknown" until setProvider replaces it.
     */
    public String mProvider = "unknown";

    public int mSatellites;

    public double mDistance;

    /**
     * Set by setSpeed and cleared by removeSpeed. getSpeed returns mSpeed whatever the flag.
     */
    private boolean mHasSpeed;

    private float mSpeed;

    private float mAccuracy;

    public float mSmoothSpeed;

    public double mAltitude;

    public boolean mBeyondMovementLimits;

    public long mUtcTimeMillis;

    /**
     * No constructor sets this field, so it stays 0 unless it is assigned directly or copied by
     * clone.
     */
    public long mElapsedRealtimeNanos;

    public Location(double latitude, double longitude, double altitude, long utcTimeMillis, float accuracy) {
        // The double coordinates are cast to float before they reach LatLng, so precision beyond
        // float's roughly seven significant digits is lost.
        super((float) latitude, (float) longitude);
        mAccuracy = accuracy;
        mAltitude = altitude;
        mUtcTimeMillis = utcTimeMillis;
    }

    public Location(double latitude, double longitude) {
        // Altitude, UTC time and accuracy all default to zero.
        this(latitude, longitude, 0D, 0L, 0F);
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(float accuracy) {
        mAccuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        mHasSpeed = true;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public boolean hasSpeed() {
        return mHasSpeed;
    }

    public void removeSpeed() {
        mSpeed = 0F;
        mHasSpeed = false;
    }

    public long getUtcTimeMillis() {
        return mUtcTimeMillis;
    }

    public long getElapsedTimeNanos() {
        return mElapsedRealtimeNanos;
    }

    public float getBearingDegrees() {
        return mBearingDegrees;
    }

    public boolean hasBearing() {
        // A bearing of exactly 0 degrees reads as no bearing at all.
        return mBearingDegrees != 0;
    }

    public void setBearingDegrees(float bearing) {
        mBearingDegrees = bearing;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    public long getAgeMillis() {
        // Both times come from the same provider, so the clock it picks for this location is also
        // the clock for now. A fix from the past yields a positive age.
        TimestampProvider timestampProvider = ApiAwareTimestampProvider.getInstance();
        long currentTime = timestampProvider.getCurrentTimeStampInMillis();
        long locationTime = timestampProvider.getTimeStampFromLocationInMillis(this);
        return currentTime - locationTime;
    }

    public void setUtcTimeMillis(long utcTimeMillis) {
        this.mUtcTimeMillis = utcTimeMillis;
    }

    public static long millisBetween(Location loc1, Location loc2) {
        // The result is loc1 minus loc2. Elapsed times of 5,000,000,000 ns and 2,000,000,000 ns
        // give 3000 ms, with toMillis truncating any fraction.
        if (ApiUtil.hasJellyBeanMr1()) {
            return TimeUnit.NANOSECONDS.toMillis(
                    loc1.getElapsedTimeNanos() - loc2.getElapsedTimeNanos());
        } else {
            return loc1.getUtcTimeMillis() - loc2.getUtcTimeMillis();
        }
    }

    @Override
    public void finalize() {
        mProvider = null;
        mName = null;
    }

    @Override
    public Location clone() {
        // The two-argument constructor zeroes altitude, time and accuracy, and the lines after it
        // overwrite each of them.
        Location clone = new Location(getLatitude(), getLongitude());
        clone.setAccuracy(getAccuracy());
        clone.mUtcTimeMillis = mUtcTimeMillis;
        clone.mElapsedRealtimeNanos = mElapsedRealtimeNanos;
        clone.mSatellites = mSatellites;
        clone.mProvider = mProvider;
        clone.mName = mName;
        clone.mDistance = mDistance;
        clone.mSpeed = mSpeed;
        clone.mHasSpeed = mHasSpeed;
        clone.mSmoothSpeed = mSmoothSpeed;
        clone.setBearingDegrees(getBearingDegrees());
        clone.mBeyondMovementLimits = mBeyondMovementLimits;
        clone.mAltitude = mAltitude;
        return clone;
    }

    @Override
    public String toString() {
        return String.format("lat:%s, lng:%s, altitude:%s, accuracy:%s, distance:%s, bearing:%s, speed:%s, utc time:%s, provider:%s",
                getLatitude(), getLongitude(), mAltitude, getAccuracy(), mDistance, getBearingDegrees(), mSpeed, mUtcTimeMillis, mProvider);
    }

}
