package com.solviren.android.commoncore.util;

import com.solviren.android.commoncore.model.Location;

/**
 * Source of timestamps. A location's timestamp and the current one share one clock, so they can be
 * subtracted.
 */
public interface TimestampProvider {

    long getTimeStampFromLocationInMillis(Location location);

    long getCurrentTimeStampInMillis();
}
