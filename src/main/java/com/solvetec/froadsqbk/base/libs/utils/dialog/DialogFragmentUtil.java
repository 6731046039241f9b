/*
 * Shows app-wide dialogs from static helpers. A single loading dialog is kept in one static slot,
 * which the show and dismiss calls replace or clear. One shared prompt dialog is built through
 * showCommonDialog by the message, network-error, confirm and single-button helpers. The prompt is
 * set up on the main thread against the current activity, or against the application context when
 * no activity is on the stack, and is reused and refilled until its dismiss listener empties the
 * shared slot.
 */
package com.solvetec.froadsqbk.base.libs.utils.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.ocr.ReferenceTool;
import com.solvetec.froadsqbk.base.libs.ocr.permission.BaseDialog;
import com.solvetec.froadsqbk.base.libs.ocr.permission.CommonBaseDialog;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;
import com.solvetec.froadsqbk.base.libs.utils.ExecutorManager;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.widgets.CustomDialog;
import com.solvetec.froadsqbk.sdk.R;

/**
 * 提示框工具类
 */
public class DialogFragmentUtil {
    private static final String TAG = "DialogFragUtil";
    /**
     * Holds at most one loading dialog: showLoadingDialog replaces whatever is here and
     * dismissLoadingDialog clears it, so a second show never leaves an older one tracked.
     */
    public static CustomDialog loadingDialog;//加载框
    /**
     * Shared prompt slot, written inside the main-thread runnable and set back to null by the
     * dismiss listener; while it is non-null, every showCommonDialog call refills this same dialog
     * instead of creating another.
     */
    private static volatile CommonBaseDialog commonDialog;//提示

    /**
     * 创建加载框
     */
    private static CustomDialog createLoadingDialog(BaseActivity activity, final String title) {
        // Returns null when activity is null; the loading text is written from the inflation
        // listener because the TextView only exists once the layout has been inflated.
        CustomDialog builder = null;
        if (activity != null) {
            builder = CustomDialog.newInstance(R.layout.sq_loading_progress_dialog, false, false);
            builder.setViewInflatedListener(new CustomDialog.ViewInflatedListener() {
                @Override
                public void onViewInflated(View view) {
                    ((TextView) view.findViewById(R.id.loading_tv)).setText(title);
                }
            });
        }
        return builder;
    }


    public static void showMessageDialog(String message, String buttonName, BaseDialog.onDialogBtnListener listener) {
        // Alert form with an empty title and an empty right label, the same call
        // showSingleButtonDialog makes when given an empty title.
        showCommonDialog(true, "", message, buttonName, "", listener);
    }

    /**
     * 网络错误提示
     */
    public static void showNetworkErrorDialog(BaseDialog.onDialogBtnListener listener) {
        String messageText = ReferenceTool.getString(R.string.sqsdk_common_net_error_new);

        showCommonDialog(true, "", messageText, ReferenceTool.getString(R.string.sqsdk_app_retry), "", listener);
    }

    /**
     * 隐藏loading框
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            // The slot is cleared so a repeated dismiss does nothing.
            loadingDialog = null;
        }
    }

    /**
     * 显示加载框
     */
    public static void showLoadingDialog(BaseActivity activity, String tag, String title) {
        SQLog.d(TAG, "showLoadingDialog");
        // With a null activity nothing is shown and any existing loading dialog is kept; otherwise
        // the old one is dismissed first so only the new one is tracked.
        if (activity != null) {
            if (null != loadingDialog) {
                loadingDialog.dismissAllowingStateLoss();
                loadingDialog = null;
            }
            loadingDialog = createLoadingDialog(activity, title);
            loadingDialog.showAllowingStateLoss(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * 显示确认/取消提示框
     *
     * @param message    提示内容
     */
    public static void showConfirmDialog(String maintitle, String message, BaseDialog.onDialogBtnListener btnDialogListener) {
        // Not an alert: the left button carries the localized cancel text and the right the
        // confirm text, so onLeftComplete means cancel and onRightComplete means confirm.
        showCommonDialog(false, maintitle, message, ReferenceTool.getString(R.string.sqsdk_app_cancel), ReferenceTool.getString(R.string.sqsdk_app_confirm), btnDialogListener);
    }

    /**
     * 显示单按钮提示框
     *
     * @param message    提示内容
     */
    public static void showSingleButtonDialog(String maintitle, String message, String buttonName, BaseDialog.onDialogBtnListener btnDialogListener) {
        showCommonDialog(true, maintitle, message, buttonName, "", btnDialogListener);
    }

    /**
     * 显示通用提示框
     *
     * @param message   提示内容
     */
    public static void showCommonDialog(final boolean isAlert, final String maintitle, final String message, final String leftBtn, final String rightBtn, final BaseDialog.onDialogBtnListener listener) {
        // All dialog work is posted to the main thread through ExecutorManager, so the helpers
        // above can be called from any thread.
        ExecutorManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = ActivityStack.getInstance().getCurrentActivity();
                // A dialog is built only when the slot is empty; an existing one is reused
                // whatever context it was made with, and its mode, text and listener are all
                // replaced below.
                if (activity == null && commonDialog == null) {
                    commonDialog = new CommonBaseDialog(SQApplication.getAppContext(), isAlert, maintitle, message, leftBtn, rightBtn);
                    // Without an activity the dialog is bound to the application context and given
                    // a fixed window type before it is first shown.
                    commonDialog.getWindow().setType(2005);
                }
                if (activity != null && commonDialog == null) {
                    commonDialog = new CommonBaseDialog(activity, isAlert, maintitle, message, leftBtn, rightBtn);
                }
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancelable(false);
                // Cleared first so a reused dialog keeps no text from an earlier call before the
                // new values are set.
                commonDialog.clearAllText();
                commonDialog.setAlert(isAlert);
                commonDialog.setTitleText(maintitle);
                commonDialog.setContentTextViewText(message);
                commonDialog.setLeftButtonText(leftBtn);
                commonDialog.setRightButtonText(rightBtn);
                commonDialog.setOnDialogBtnListener(new BaseDialog.DialogListener() {
                    @Override
                    public void onLeftComplete(BaseDialog dialog, View v) {
                        // The dialog closes on either button even when listener is null; the
                        // caller's listener only sees the tap after the dismiss.
                        dialog.dismiss();
                        if (null != listener) {
                            listener.onLeftComplete(dialog, v);
                        }
                    }

                    @Override
                    public void onRightComplete(BaseDialog dialog, View v) {
                        dialog.dismiss();
                        if (null != listener) {
                            listener.onRightComplete(dialog, v);
                        }
                    }
                });
                commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Emptying the slot here is what lets the next showCommonDialog build a
                        // fresh dialog, possibly with a different context.
                        commonDialog = null;
                    }
                });
                commonDialog.show();
            }
        });
    }
}
