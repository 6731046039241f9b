/*
 * Keeps at most one loading dialog for the app in a static field. Showing it for another activity
 * first dismisses the old dialog, and cancelLoading clears the field so the next show builds a
 * fresh one. Back and outside touches cannot cancel the dialog, so every show needs a matching
 * cancelLoading.
 */
package com.brinevik.android.newloaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.brinevik.basic.R;

/**
 * 新版加载框：全局只保留一个，showLoadingDialog显示，cancelLoading关闭。
 */
public class ProgressView {

    private static Dialog loadingDialog;

    public static void showLoadingDialog(Activity activity) {
        // Showing a dialog on a finishing activity can fail, so such calls are skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // 同一页面已在显示则不重复创建
            if (loadingDialog.getOwnerActivity() == activity) {
                return;
            }
            cancelLoading();
        }
        Dialog dialog = new Dialog(activity, R.style.newLoadingDialog);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(R.layout.new_loading_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background means only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog = dialog;
        dialog.show();
    }

    public static void cancelLoading() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                // 所属页面已销毁时dismiss会抛异常，忽略
            }
            loadingDialog = null;
        }
    }
}
