package com.solvetec.froadsqbk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * Entry of the permission requests: with(activity or fragment) starts a request chain.
 */
public class PermissionHelper {

    public static PermissionRequest2 with(Activity activity) {
        return new PermissionRequest2(activity);
    }

    public static PermissionRequest2 with(Fragment fragment) {
        return new PermissionRequest2(fragment.getActivity());
    }

    /**
     * True when one of the permissions is refused and the system will no longer show its
     * request ("don't ask again"): only settings can grant it then.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) {
                return true;
            }
        }
        return false;
    }
}
