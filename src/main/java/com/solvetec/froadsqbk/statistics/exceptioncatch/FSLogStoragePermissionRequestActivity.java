/*
 * Shows a screen that explains the request and asks for WRITE_EXTERNAL_STORAGE so crash logs can
 * go to external storage. closeUI and setPermission take a View, the signature that layout click
 * handlers use. setPermission sends the request with code 1, or shows a toast when the permission
 * is already granted. The result callback opens the app's system settings page when the permission
 * is still denied and the system will no longer show a rationale. The screen finishes in every
 * case.
 */
package com.solvetec.froadsqbk.statistics.exceptioncatch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.solvetec.froadsqbk.sdk.R;

/**
 * 申请外部存储权限，方便崩溃日志记录
 */
public class FSLogStoragePermissionRequestActivity extends Activity {
    public void closeUI(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.froadsq_log_catch_activity_request_permission);
        // Keeps the screen from closing on a touch outside it when it is shown as a floating
        // window.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens settings only when the permission is still denied and
        // shouldShowRequestPermissionRationale is false, which happens after the user has blocked
        // further prompts. The API 23 check comes before the rationale call, which needs that
        // level.
        if (requestCode == 1 &&
                checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED &&
                        //永久禁止提示
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        }
        // Finishes after any result, so the settings page, if opened, replaces this screen.
        finish();
    }

    public void setPermission(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)) {
            // Request code 1 is the value onRequestPermissionsResult checks.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            Toast.makeText(this, "已有存储权限，无需重复设置", Toast.LENGTH_SHORT).show();
        }
    }
}
