/*
 * True if the array holds SYSTEM_ALERT_WINDOW; a null array gives false. Used to detect overlay
 * requests.
 */
package com.solvetec.froadsqbk.permission2;

import android.Manifest;

class PermissionUtils {

    public static boolean containsOverlayPermission(String[] permissions) {

       boolean overlay = false;
       for ( int i = 0; permissions != null && i < permissions.length; i ++) {
           if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[i])) {
                overlay = true;
                break;
            }
        }

        return overlay;
    }

}
