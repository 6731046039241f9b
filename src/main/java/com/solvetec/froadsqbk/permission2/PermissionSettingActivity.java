/*
 * Sends the user to a settings page instead of the permission dialog: the overlay page for overlay
 * requests, the app details page otherwise. onRequestStart defers the launch to onResume, which
 * also arms finishOnResume so that the return from settings closes the screen and onDestroy
 * reports the status.
 */
package com.solvetec.froadsqbk.permission2;

public class PermissionSettingActivity extends BasePermissionActivity {
    /**
     * 是否需要在OnResume事件中发起权限设置请求的标志位，以控制其在Activity显示时响应才进行
     */
    private boolean pendingResume = false;

    private boolean needsOverlayRequest() {
        return alertPermission && PermissionUtils.containsOverlayPermission(permissions);
    }

    @Override
    protected void requestPermissions2(String[] permissions, PermissionCallback callback) {
        // Overlay requests report canDrawOverlays rather than checkPermission results.
        if (needsOverlayRequest()) {
            if(callback != null){
                callback.onResult(PermissionManager.canDrawOverlays(this));
            }
            return;
        }

        super.requestPermissions2(permissions, callback);
    }

    @Override
    protected void onRequestStart() {
        pendingResume = true;
        finishOnResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingResume) {
            //需要悬浮窗权限
            if (needsOverlayRequest()) {
                PermissionManager.requestOverlayForResult(this, REQUEST_SETPERMISSION);
            } else {
                //需要默认权限
                requestOverlayPermission();
            }
            finishOnResume = true;
        }
    }
}
