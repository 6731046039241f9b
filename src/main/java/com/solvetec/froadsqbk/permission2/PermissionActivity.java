/*
 * Asks for the requested permissions through the system dialog, either at once or after a screen
 * showing the caller's description with Cancel and Apply buttons. Before asking, it records which
 * permissions had a rationale, so that afterwards it can single out denials that had no rationale
 * either before or after the dialog. Such denials lead to the app settings page, to a retry handed
 * to a RationaleCallback, or straight to finish, where the base class reports the final status.
 */
package com.solvetec.froadsqbk.permission2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvetec.froadsqbk.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends BasePermissionActivity {
    private static final String TAG = PermissionActivity.class.getSimpleName();
    private Handler handler;
    /**
     * Rationale state of each permission, taken in onRequestStart before the dialog and read back
     * in onRequestPermissionsResult.
     */
    private Map<String, Boolean> rationaleMap;

    private boolean cancelWhenBackPressed = false;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    private void initViews() {
        TextView descTextView = findViewById(R.id.description);

        descTextView.setText(description);

        View cancel = findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without a request lets onDestroy report the unchanged status.
                finish();
            }
        });

        View apply = findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAllPermissions();
            }
        });
    }

    /**
     * Opens the app settings page for a result and arms finishOnResume 300 ms later, so only a
     * resume after that delay, such as the return from settings, closes the screen.
     */
    private void showWithDelay() {
        requestOverlayPermission();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishOnResume = true;
            }
        }, 300);
    }

    private void requestAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses REQUEST_SETPERMISSION, the code that onRequestPermissionsResult checks for.
            requestPermissions(permissions, REQUEST_SETPERMISSION);
        }
    }

    /**
     * True only for a SettingsCallback whose isSettingsRequired() is true.
     */
    private boolean needsSettingsRedirect() {
        if (callback == null) {
            return false;
        }
        if (callback instanceof SettingsCallback) {
            SettingsCallback c = (SettingsCallback) callback;
            return c.isSettingsRequired();
        }

        return false;
    }

    private boolean isPlainCallback() {
        return callback != null && !(callback instanceof  SettingsCallback) && !(callback instanceof RationaleCallback);
    }

    /**
     * True only for a RationaleCallback whose canRetry() allows a retry.
     */
    private boolean isFragmentCallback() {
        if (callback == null) {
            return false;
        }
        if (callback instanceof RationaleCallback) {
            return ((RationaleCallback) callback).canRetry();
        }
        return false;
    }

    @Override
    protected void onRequestStart() {
        rationaleMap = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            rationaleMap.put(permissions[i], shouldShowRequestPermissionRationale(permissions[i]));
        }
        // Without a description, no explanation screen is shown and the dialog is requested at
        // once. With no callback there is nothing to wait for, so the hidden activity finishes.
        if (PermissionManager.isBlank(description)) {
            requestAllPermissions();
            if (callback == null) {
                setVisible(false);
                finish();
            }
        } else {
            setContentView(R.layout.sq_activity_permission);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            cancelWhenBackPressed = intent.getBooleanExtra(PermissionManager.EXTRA_CANCEL_WHEN_BACK_PRESSED, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed unless the request allowed cancelling with it.
        if (!cancelWhenBackPressed && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (callback == null) {
            //无回调，直接结束
            finish();
            return;
        }

        if (requestCode != REQUEST_SETPERMISSION || PermissionManager.isActivityGone(this)) {
            //不是应用自请求码或活动已结束时，不作处理
            finish();
            return;
        }

        // An interrupted request can deliver empty arrays; the requested permissions are then
        // checked instead.
        if (permissions.length == 0) {
            permissions = this.permissions;
        }

        //收集权限请求结果
        List<String> deniedList = new ArrayList<>();

        // A permission joins deniedList only if it is still denied, has no rationale now and had
        // none recorded before. Example: rationale false before and false after a denial counts;
        // true before and false after does not.
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            boolean shouldShow = shouldShowRequestPermissionRationale(permissions[i]);

            if (PackageManager.PERMISSION_DENIED == checkPermission(permissions[i], Process.myPid(), Process.myUid())) {
                if (!shouldShow) {
                    //是最终的拒绝，该拒绝提示可以根据系统API接口来判订
                    if (rationaleMap != null) {
                        if (!Boolean.TRUE.equals(rationaleMap.get(permissions[i]))) {
                            //之前权限请求为非最终提示到此次非权限结果
                            deniedList.add(permissions[i]);
                        }
                    } else {
                        Log.e(TAG, "rational map param is null");
                    }

                }
            }
        }

        // Plain and settings-required callbacks go to the settings page and keep the screen open
        // until the user returns. A retryable RationaleCallback gets a PendingRequest and is
        // detached, so onDestroy does not report to it. Any other callback falls through to
        // finish.
        if (deniedList.size() > 0) {
            //存在最终的权限拒绝，应该提示前往配置
            if (isPlainCallback() || needsSettingsRedirect()) {
                //当前为一般的执行结果回调，或者强制要求跳转配置页，那么前往配置页
                showWithDelay();
                return;
            } else if (isFragmentCallback()) {
                //当前为允许重复操作的情况，则传递对弹窗交互的结果监听
                RationaleCallback callback = (RationaleCallback)this.callback;
                //删除对回调的引用
                this.callback = null;
                RequestListener listener = new PendingRequest(getApplicationContext(), callback, permissions);
                callback.setListener(listener);
            }
        }

        // Also reached when nothing was finally denied; onDestroy then reports the status.
        finish();
    }
}
