/*
 * Checks runtime permission state for the calling app's own package through the PackageManager. It
 * can give a single all-granted answer or the list of permissions that are not granted.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Stops at the first permission not granted; an empty argument list returns true.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for(String permission : permissions) {
            boolean isGrented = context.getPackageManager().checkPermission(permission,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!isGrented) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the caller's order and any duplicates; an empty result means every listed permission
     * is granted.
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions){
        List<String> deniedPermissions = new ArrayList<>();
        for(String permission : permissions) {
            boolean isGrented = context.getPackageManager().checkPermission(permission,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!isGrented) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }
}
