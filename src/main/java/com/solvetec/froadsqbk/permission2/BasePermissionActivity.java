/*
 * Base screen for a single permission request. onCreate registers it with PermissionManager and
 * reads the request from the launch intent, and subclasses then act in onRequestStart. onDestroy
 * always reports the current grant status to the caller's callback. The finishOnResume flag lets a
 * subclass close the screen on the next resume, or on the return from the settings page opened
 * with REQUEST_SETPERMISSION.
 */
package com.solvetec.froadsqbk.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

public abstract class BasePermissionActivity extends Activity {
    /**
     * 调试开关
     */
    protected static final boolean DEBUG = false;

    private static final String TAG = BasePermissionActivity.class.getSimpleName();

    /**
     * 配置页面ActivityResultCode
     */
    public static final int REQUEST_SETPERMISSION = 0x7FFFFFFF;

    protected String[] permissions;
    protected String description;
    /**
     * 是否在Activity onResume事件中终结当前Activity的标志位
     */
    protected boolean finishOnResume = false;
    protected boolean alertPermission = false;
    protected PermissionCallback callback = null;

    /**
     * Checks each permission for this process and calls onResult(true) only if none is denied. A
     * null array or null callback calls nothing, and an empty array reports true. Example: [CAMERA
     * granted, READ_CONTACTS denied] gives onResult(false).
     */
    static void notifyPermissionStatus(Context context, String[] permissions, PermissionCallback callback) {
        if(permissions == null || callback == null){
            return;
        }
        int len = permissions.length;

        int[] results = new int[len];
        boolean granted = true;
        for(int i = 0; i < len; i ++) {
            results[i] = context.checkPermission(permissions[i], Process.myPid(), Process.myUid());
            if (PackageManager.PERMISSION_DENIED == results[i]){
                granted = false;
            }
        }

        callback.onResult(granted);
    }

    private boolean readIntentExtras() {
        Intent intent = getIntent();

        if (intent == null || !intent.hasExtra(PermissionManager.EXTRA_PERMISSIONS)) {
            return false;
        }

        // Id 0 means the caller gave no callback. takeCallback removes the entry, so a callback is
        // handed to only one activity.
        int requestId = intent.getIntExtra(PermissionManager.EXTRA_REQUEST_ID, 0);

        permissions = intent.getStringArrayExtra(PermissionManager.EXTRA_PERMISSIONS);
        description = intent.getStringExtra(PermissionManager.EXTRA_DESCRIPTION);
        alertPermission = intent.getBooleanExtra(PermissionManager.EXTRA_ALERT_PERMISSION, false);
        if (requestId != 0) {
            callback = PermissionManager.getInstance().takeCallback(requestId);

        }
        //校验权限数组非空性
        return permissions != null && permissions.length > 0;
    }

    protected void requestPermissions2(String[] permissions, PermissionCallback callback) {

        Context context = getApplicationContext();
        notifyPermissionStatus(context, permissions, callback);
    }

    protected void requestOverlayPermission() {
        PermissionManager.openAppSettingsForResult(this, REQUEST_SETPERMISSION);
    }

    protected void onRequestStart() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean systemAlertWindow = requestCode == REQUEST_SETPERMISSION;

        // Only the return from the settings page started with REQUEST_SETPERMISSION closes the
        // screen, and only when a subclass has armed finishOnResume.
        if (systemAlertWindow && finishOnResume) {
            finishOnResume = false;
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before anything else, so PermissionManager.finishActivities can close it even
        // when it finishes at once.
        PermissionManager.getInstance().registerActivity(this);

        if (readIntentExtras()) {
            onRequestStart();
        } else {
            // Nothing to show, so the activity cancels itself directly
            finishOnResume = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Always notify the final status of permissions
        PermissionManager.getInstance().unregisterActivity(this);
        // Subclasses may override requestPermissions2 to change how the status is measured;
        // afterwards the callback and permission references are dropped.
        requestPermissions2(permissions, callback);
        callback = null;
        permissions = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }
    }
}
