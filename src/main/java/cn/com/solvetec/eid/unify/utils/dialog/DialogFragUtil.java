/*
 * Builds each dialog inside a task posted to the main thread, and does nothing when there is no
 * current activity or it is finishing. Every dialog shown goes into one shared list, and its
 * dismissal removes it, so hideAllDialog can close them all. The progress dialog is also kept in
 * loading, which allows at most one at a time and lets hideLoadingDialog close it alone.
 */
package cn.com.solvetec.eid.unify.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;

import com.solvetec.eid.manager.SDKActivityManager;
import com.solvetec.eid.utils.np.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's dialogs, shown on the SDK's current activity on the main thread: alerts (one button),
 * choices (two), a layout of the caller's, the loading and NFC-wait indicators.
 */
public class DialogFragUtil {
    /**
     * Read and changed only on the main thread, inside posted tasks and dismiss listeners.
     */
    private static final List<Dialog> shown = new ArrayList<>();
    private static Dialog loading;

    private static Activity activity() {
        Activity a = SDKActivityManager.getAppManager().currentActivity();
        return a == null || a.isFinishing() ? null : a;
    }

    private static void show(final Dialog dialog) {
        shown.add(dialog);
        dialog.setOnDismissListener(d -> shown.remove(dialog));
        dialog.show();
    }

    private static void alert(final boolean isAlert, final String title, final String msg, final String left, final String right,
                              final BaseDialog.onDialogBtnListener listener) {
        AppExecutors.getAppExecutors().postMainThread(() -> {
            Activity a = activity();
            if (a == null) {
                return;
            }
            // A null or empty title leaves the message as it is; title "T" with message "M" gives
            // "T", a line break, then "M".
            String text = title == null || title.isEmpty() ? msg : title + "\n" + msg;
            CommonBaseDialog dialog = new CommonBaseDialog(a, isAlert, text, left, right);
            dialog.setOnDialogBtnListener(listener);
            // The back key and outside touches cannot close message dialogs, so only a dismissal
            // in code, such as a button click, closes them.
            dialog.setCancelable(false);
            show(dialog);
        });
    }

    public static void showStaticCommonAlertDlg(String msg, String btnText, BaseDialog.onDialogBtnListener listener) {
        alert(true, null, msg, null, btnText, listener);
    }

    public static void showStaticTitleAlertDlg(String title, String msg, String btnText, BaseDialog.onDialogBtnListener listener) {
        alert(true, title, msg, null, btnText, listener);
    }

    /**
     * Right text comes before left here, unlike alert; with isAlert the single button shows the
     * right text, or the left one when right is null.
     */
    public static void showStaticAlertErrorDlg(boolean isAlert, String title, String msg, String rightText, String leftText,
                                               BaseDialog.onDialogBtnListener listener) {
        alert(isAlert, title, msg, leftText, rightText, listener);
    }

    public static void showStaticChooseDlg(String title, String msg, BaseDialog.onDialogBtnListener listener) {
        alert(false, title, msg, "取消", "确定", listener);
    }

    /** A dialog of the caller's layout; views with ids tv_left / tv_right act as its buttons. */
    public static void showCommonDialog(final int layoutId, final BaseDialog.onDialogBtnListener listener) {
        AppExecutors.getAppExecutors().postMainThread(() -> {
            Activity a = activity();
            if (a == null) {
                return;
            }
            final BaseDialog dialog = new BaseDialog(a);
            // With no parent the layout's own size attributes are dropped, so the dialog is given
            // full width and wrapped height explicitly.
            View root = a.getLayoutInflater().inflate(layoutId, null);
            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (listener != null) {
                // onInflate runs before the buttons are wired, so the caller can fill in the
                // inflated views first.
                listener.onInflate(root);
            }
            bind(root, "tv_left", dialog, listener, true);
            bind(root, "tv_right", dialog, listener, false);
            show(dialog);
        });
    }

    private static void bind(View root, String idName, final BaseDialog dialog, final BaseDialog.onDialogBtnListener listener, final boolean left) {
        // getIdentifier returns 0 for an unknown name, and a layout without that id leaves the
        // button unwired.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View button = id == 0 ? null : root.findViewById(id);
        if (button != null) {
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    if (left) {
                        listener.onLeftComplete(dialog, v);
                    } else {
                        listener.onRightComplete(dialog, v);
                    }
                }
            });
        }
    }

    public static void showLoadingDialog() {
        showProgress("加载中...");
    }

    public static void showNFCReadWaitDialog() {
        showProgress("正在读取身份信息，请将卡片贴近手机背面...");
    }

    private static void showProgress(final String text) {
        AppExecutors.getAppExecutors().postMainThread(() -> {
            Activity a = activity();
            // While a progress dialog is showing, later requests do nothing: asking for the NFC
            // wait while loading is up keeps the loading text.
            if (a == null || (loading != null && loading.isShowing())) {
                return;
            }
            ProgressDialog p = new ProgressDialog(a);
            p.setMessage(text);
            p.setCancelable(false);
            loading = p;
            show(p);
        });
    }

    public static void showNFCReadEndDialog(String msg, BaseDialog.onDialogBtnListener listener) {
        hideLoadingDialog();
        // The hide is posted before the alert, which has only a left label. That label lands on
        // the single button, whose click reaches onRightComplete and is passed on as
        // onLeftComplete.
        alert(true, null, msg, "确定", null, new BaseDialog.DialogListener() {
            @Override
            public void onRightComplete(BaseDialog dialog, View v) {
                // the single button of the read result reports as the left one
                if (listener != null) {
                    listener.onLeftComplete(dialog, v);
                }
            }
        });
    }

    public static void hideLoadingDialog() {
        AppExecutors.getAppExecutors().postMainThread(() -> {
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
        });
    }

    public static void hideAllDialog() {
        AppExecutors.getAppExecutors().postMainThread(() -> {
            // A copy is walked because each dismissal's listener removes its dialog from shown.
            for (Dialog d : new ArrayList<>(shown)) {
                d.dismiss();
            }
            shown.clear();
            // The progress dialog was in shown and is now closed, so loading is cleared to let
            // showProgress open a new one.
            loading = null;
        });
    }
}
