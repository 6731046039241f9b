/*
 * Asks the user to confirm a phone call in a dialog and, on confirmation, requests the CALL_PHONE
 * permission before dialling. Confirming leads through callPhone to AskForPermission, and the
 * system call happens only in its success callback.
 */
package com.brinevik.mbank.app.android.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import cn.com.elvitro.SystemUtil;
import cn.com.elvitro.permission.PermissionRequest;

import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;

import java.util.List;

public class PhoneCallTool {
    public final static String TAG = PhoneCallTool.class.getSimpleName();

    public static List<String> permissionsList;//待授权的权限集合
    public static PermissionRequest permissionRequest;

    /**
     * Returns the dialog already shown, so the caller can dismiss it; it can be cancelled by touch
     * or back, and a null phoneNumber throws before any dialog appears.
     */
    public static final Dialog showCallDialog(Activity act, String phoneNumber) {
        // Dashes are removed before display and dialling, so "010-1234" becomes "0101234".
        final String number = phoneNumber.replace("-", "");
        CustomizeDialog dialog = new CustomizeDialog.Builder(act)
                .setTitle("温馨提示")
                .setMsg(String.format(act.getString(R.string.str_iscall_no), number))
                .setCancelBtn("否", null)
                .setokBtn("是", (v) -> PhoneCallTool.callPhone(act, number))
                .setCancelable(true)
                .build();
        dialog.show();
        return dialog;
    }


    /**
     * Passes an explanation and a refusal prompt from string resources to the permission helper;
     * if permission is refused, the failure callback does nothing.
     */
    private static void callPhone(final Activity act, final String phoneNum) {
        String explain =act.getResources().getString(R.string.PERMISSION_CALL_PHONE);//权限说明
        String failurePrompt = act.getResources().getString(R.string.perssion_failure);//被拒绝提示语
        AskForPermission.getInstance().start(act,explain,failurePrompt, new PermissionListener() {
            @Override
            public void success() {
                SystemUtil.callPhone(act, phoneNum);
            }

            @Override
            public void failure() {

            }
        }, Manifest.permission.CALL_PHONE);
    }



}
