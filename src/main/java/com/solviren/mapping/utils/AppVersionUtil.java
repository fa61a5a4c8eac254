package com.solviren.mapping.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's name and version, as the package manager reports them.
 */
public class AppVersionUtil {

    private AppVersionUtil() {}

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * @return the version name, or "unknown" when the package can't be found.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}
