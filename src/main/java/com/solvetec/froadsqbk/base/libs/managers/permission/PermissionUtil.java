/*
 * Permission checks and requests that try the androidx compat classes first and the
 * support-library ones second, using framework calls when neither loads or the reflective call
 * fails. loadClass is the shared lookup. getMissingPermissions separately compares the given
 * permissions with those the app's manifest requests.
 */
package com.solvetec.froadsqbk.base.libs.managers.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通过反射调用androidx或android.support的权限类
 */
public class PermissionUtil {

    private static final String TAG = "a";

    //是否批准权限
    public static int hasPermission(Context ctx, String permission) {
        // Results use the PackageManager codes, where 0 is PERMISSION_GRANTED. On the fallback
        // path an empty or null permission yields 0.
        int ret=0;
        try {
            Class ContextCompat = loadClass("androidx.core.content.ContextCompat", "android.support.v4.content.ContextCompat");
            Method checkSelfPermission = ContextCompat.getMethod("checkSelfPermission", Context.class, String.class);
            ret = (Integer) checkSelfPermission.invoke(null, ctx, permission);
        } catch (Throwable e) {
            SQLog.d(TAG, e.getMessage());
            if (StringUtil.isNullOrEmpty(permission)) {
                ret = 0;
            } else {
                // The fallback checks against this process's own pid and uid.
                ret = ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            }
        }

        return ret;

    }

    //逐个加载class
    public static Class loadClass(String... classes) throws Throwable {
        // Names are tried in order and the first that loads wins. Only the last name's failure is
        // rethrown, and an empty list reaches the ClassNotFoundException below.
        for (int i = 0; i < classes.length; i++) {
            try {
                Class load = Class.forName(classes[i]);
                return load;
            } catch (Throwable e) {
                if (i == classes.length - 1) {
                    throw e;
                }
            }
        }
        throw new ClassNotFoundException("no found class");
    }

    //申请权限
    public static void requestPermission(Activity ctx, String[] permissions, int requestCode) {
        try {
            Class ActivityCompat = loadClass("androidx.core.app.ActivityCompat", "android.support.v4.app.ActivityCompat");
            Method requestPermissions = ActivityCompat.getMethod("requestPermissions",
                    Activity.class, String[].class, int.class);
            requestPermissions.invoke(null, ctx, permissions, requestCode);
        } catch (Throwable e) {
            SQLog.d(TAG, e.getMessage());
            // Below API 23 the framework has no Activity.requestPermissions, so without a compat
            // class nothing is requested.
            if (Build.VERSION.SDK_INT >= 23) {
                ctx.requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * 说明 拒绝后再次申请权限
     */
    public static boolean shouldShowRationale(Activity ctx, String permission) {
        boolean result = false;
        try {
            Class ActivityCompat = loadClass("androidx.core.app.ActivityCompat", "android.support.v4.app.ActivityCompat");
            Method shouldShowRequestPermissionRationale = ActivityCompat.getMethod("shouldShowRequestPermissionRationale",
                    Activity.class, String.class);
            result = (Boolean) shouldShowRequestPermissionRationale.invoke(null, ctx, permission);
        } catch (Throwable e) {
            SQLog.d(TAG, e.getMessage());
            // Any reflection failure reports false.
            result = false;
        }
        return result;
    }

    //未在清单中声明的权限；全部已声明时返回null
    public static String[] getMissingPermissions(Context ctx, String[] permissions) {
        if (ctx == null || permissions == null) {
            return null;
        }
        List<String> declared = new ArrayList<>();
        try {
            // Reads the permissions the manifest requests. If this lookup fails, the declared list
            // stays empty and every non-null input counts as missing.
            String[] requested = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                declared.addAll(Arrays.asList(requested));
            }
        } catch (Exception e) {
            SQLog.d(TAG, e.getMessage());
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null && !declared.contains(permission)) {
                missing.add(permission);
            }
        }
        // Null entries are skipped and duplicates kept. For example, inputs {CAMERA, null, X} with
        // only CAMERA declared give {X}. When nothing is missing the result is null, not an empty
        // array.
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }

}
