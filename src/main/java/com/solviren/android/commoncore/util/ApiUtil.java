/*
 * Checks the running Android API level against version thresholds.
 */
package com.solviren.android.commoncore.util;

import android.os.Build;

public class ApiUtil {

    private ApiUtil() {}

    public static boolean hasJellyBeanMr1() {
        // True on API level 17 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
