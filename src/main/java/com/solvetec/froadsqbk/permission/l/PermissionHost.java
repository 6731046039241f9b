/*
 * Abstracts where permission-related launches start from, so the same code can run against an
 * activity, a fragment or a bare context. Subclasses supply the context and the two launch
 * methods. The final shouldShowRationale is shared and depends only on getContext(): it looks up a
 * rationale method on the class of the context's PackageManager by reflection and calls it.
 */
package com.solvetec.froadsqbk.permission.l;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class PermissionHost {

    /**
     * 对主机上下文引用
     */
    public abstract Context getContext();

    /**
     * 在主机上下文中启动activity
     * @param intent  指定的启动intent
     */
    public abstract void startActivity(Intent intent);

    /**
     * 在主机上下文中基于RequestCode启动activity
     * @param intent  指定的启动intent
     * @param requestCode  指定的RequestCode
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);


    /**
     * 获取指定权限是否应该展示权限请求解析
     * @param permission  权限名称，如Manifest.permission.CAMERA
     *
     * @see {@link android.app.Activity#shouldShowRequestPermissionRationale(String)}
     * @see {@link android.content.pm.PackageManager#shouldShowRequestPermissionRationale(String)}
     */
    public final boolean shouldShowRationale(String permission) {
        // Runtime permissions begin at API 23 (M), so below that there is no rationale to show and
        // false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PackageManager packageManager = getContext().getPackageManager();
        //以反射方式获取PackageManager的此方法shouldShowRequestPermissionRationale(String permission)
        Class packageManagerCls = packageManager.getClass();
        try {
            Method shouldShowRequestPermissionRationale = packageManagerCls.getMethod("shouldShowRequestPermissionRationale", String.class);
            //必要时设置方法为可访问
            if (!shouldShowRequestPermissionRationale.isAccessible()) {
                shouldShowRequestPermissionRationale.setAccessible(true);
            }
            return (boolean) shouldShowRequestPermissionRationale.invoke(packageManager, permission);
        } catch (Exception e) {

        }
        // Reached when the method lookup, the accessibility change or the call throws; any such
        // failure is reported as false.
        return false;
    }
}
