package com.solviren.android.commoncore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.solviren.android.commoncore.util.ParamUtil;

/**
 * A utility class for checking whether required runtime permissions have been granted.
 */
public class PermissionChecker {
    private Context mContext;

    public static PermissionChecker forContext(@NonNull Context context) {
        return new PermissionChecker(context);
    }

    private PermissionChecker(@NonNull Context context) {
        ParamUtil.validateParamNotNull(context);
        // Keeps the application context rather than the caller's, so a checker held for a long
        // time never keeps an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Checks if user has granted permission to access location.
     */
    public boolean hasLocationPermission() {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Checks if user has granted permission to access device contacts.
     */
    public boolean hasContactsPermission() {
        return hasPermission(Manifest.permission.READ_CONTACTS);
    }

    private boolean hasPermission(@NonNull String permission) {
        ParamUtil.validateParamNotBlank(permission);
        // Any result other than PERMISSION_GRANTED, including denied, reads as false.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
