package com.fft.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.List;

/**
 * Runtime permissions for the eID screens, over the support library: with(...).permission(...)
 * .onGranted(...).onDenied(...).start().
 */
public class AndPermission {

    public static Options with(Fragment fragment) {
        return new Options(fragment.getActivity());
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    /** Whether every permission was refused with "don't ask again" (no rationale is offered). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) {
                return false;
            }
        }
        return !permissions.isEmpty();
    }

    static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A uri for a file of the app that another app (the camera) may write. */
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
