/*
 * Wraps Android runtime-permission checks for a fixed set of permissions. On API 23 and above,
 * checkPermission classes a permission as granted, rejected or always rejected. The request
 * methods ask the system only for permissions not classed as always rejected. Below 23 every
 * permission reports as granted and no request is made. Results come back to the Activity's
 * onRequestPermissionsResult with REQUEST_CODE_ASK_PERMISSIONS.
 */
package com.mividex.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    public static final int STATUS_PERMISSION_GRANTED = 1;
    public static final int STATUS_PERMISSION_REJECTED = 2;
    public static final int STATUS_PERMISSION_ALWAYS_REJECTED = 3;

    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    public static int checkPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // A denied permission for which the platform advises showing no rationale is
                // classed as always rejected.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return STATUS_PERMISSION_ALWAYS_REJECTED;
                } else {
                    return STATUS_PERMISSION_REJECTED;
                }
            }
        }
        return STATUS_PERMISSION_GRANTED;
    }

    public static List<String> requestAllPermissions(Activity activity) {
        // The capacity of 2 only sizes the first backing array; the list grows to hold all five.
        List<String> permissions = new ArrayList<>(2);
        permissions.add(PERMISSION_RECORD_AUDIO);
        permissions.add(PERMISSION_WRITE_EXTERNAL_STORAGE);
        permissions.add(PERMISSION_CAMERA);
        permissions.add(PERMISSION_ACCESS_COARSE_LOCATION);
        permissions.add(PERMISSION_ACCESS_FINE_LOCATION);

        if (Build.VERSION.SDK_INT >= 23) {
            // Returns the permissions actually sent to the system, not the full list.
            return requestPermissions(activity, permissions);
        }
        return permissions;
    }

    public static List<String> requestPermissions(Activity activity, List<String> permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsToRequest = new ArrayList<>(2);
            for (String permission : permissions) {
                // Granted and rejected permissions both pass this filter; only always-rejected
                // ones are dropped.
                if (checkPermission(activity, permission) != STATUS_PERMISSION_ALWAYS_REJECTED) {
                    permissionsToRequest.add(permission);
                }
            }

            if (!permissionsToRequest.isEmpty()) {
                // All remaining permissions go in one request, and none is made when the list is
                // empty.
                activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            }

            return permissionsToRequest;
        }
        return permissions;
    }

    /**
     * Returns false only on API 23 and above when the permission is always rejected. True also
     * covers a request just issued, so it does not mean granted.
     */
    public static boolean requestPermissions(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermission(activity, permission) != STATUS_PERMISSION_ALWAYS_REJECTED) {
                activity.requestPermissions(new String[]{permission}, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                return false;
            }
        }
        return true;
    }
}
