package com.solviren.android.commoncore.util;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.solviren.android.commoncore.model.Location;

import java.util.concurrent.TimeUnit;

/**
 * Provides Timestamps across various API versions
 * In SDK version 17 (Jellybean MR1), API version to get timestamps changed.
 * This provider uses new API if API level >= 17 and old API if API level &lt; 17.
 */
public class ApiAwareTimestampProvider implements TimestampProvider {
    private static ApiAwareTimestampProvider sInstance = new ApiAwareTimestampProvider();

    public static ApiAwareTimestampProvider getInstance() {
        return sInstance;
    }

    private ApiAwareTimestampProvider() {}

    /**
     * @return the location time stamp in milliseconds, based on the elapsed time from
     *         {@link Location#getElapsedTimeNanos()} on Jellybean MR1 and later, and on
     *         {@link Location#getUtcTimeMillis()} before.
     */
    @Override
    public long getTimeStampFromLocationInMillis(Location location) {
        // Both methods must take the same branch so their timestamps share a base and can be
        // subtracted. On API 17+ that base is elapsed time since boot, which ignores clock
        // changes.
        if (ApiUtil.hasJellyBeanMr1()) {
            return TimeUnit.NANOSECONDS.toMillis(location.getElapsedTimeNanos());
        } else {
            return location.getUtcTimeMillis();
        }
    }

    /**
     * @return the current time stamp in milliseconds, mirrors {@link #getTimeStampFromLocationInMillis(Location)} on how it represents a time stamp.
     */
    @Override
    @SuppressLint("NewApi")
    public long getCurrentTimeStampInMillis() {
        if (ApiUtil.hasJellyBeanMr1()) {
            // For example, 5,000,000,000 ns gives 5000 ms. The API 17 check guards this call,
            // which is why the lint warning is suppressed.
            return TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos());
        } else {
            return System.currentTimeMillis();
        }
    }

}
