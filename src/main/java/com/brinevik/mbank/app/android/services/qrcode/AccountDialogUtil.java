/*
 * Builds and shows one shared account-picker dialog at 90% of screen width. Its list is filled by
 * AccountDialogListAdapter, with an add-account entry below it. A dialog from an earlier call that
 * is still showing is cancelled first, since the static field keeps only the latest one. Any
 * exception during setup is caught and printed rather than thrown to the caller.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.utils.config.Constans;

import java.util.ArrayList;

public class AccountDialogUtil {

    /**
     * Holds the most recently built dialog; it is shared across calls and read by the add-entry
     * click handler.
     */
    public static Dialog acountDialog;

    public static void showAccountListDialog(final Context context, ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList, AccountDialogListAdapter.HandleToDetailBtnClick accountItemCLicklistener, AddBtnListener addBtnListener, String account) {
        try {
            // A picker still on screen from an earlier call is cancelled, so two pickers never
            // stack.
            if (acountDialog != null && acountDialog.isShowing()) {
                acountDialog.cancel();
            }
            acountDialog = new Dialog(context, R.style.EasyDialogStyle);
            acountDialog.setContentView(R.layout.dialog_account_list);
            acountDialog.setCancelable(false);

            acountDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ListView list = (ListView) acountDialog.findViewById(R.id.list);
            TextView tv_add_account = (TextView) acountDialog.findViewById(R.id.tv_add_account);
            // When Constans.getBankNo returns "2400", the add-account entry and its divider line
            // are hidden.
            if(Constans.getBankNo(context).equals("2400")){
                tv_add_account.setVisibility(View.GONE);
                acountDialog.findViewById(R.id.v_line).setVisibility(View.GONE);
            }
            // Closes the dialog before calling the listener, which may be null and is then
            // skipped.
            tv_add_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acountDialog.dismiss();
                    if (addBtnListener != null) {
                        addBtnListener.doAfterBtnClick();
                    }
                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = acountDialog.getWindow().getAttributes();
            // Example: a display 1080 pixels wide gives a dialog 972 pixels wide; the int cast
            // drops any fraction.
            lp.width = (int) (dm.widthPixels * 0.9);
            acountDialog.getWindow().setAttributes(lp);
            acountDialog.setCancelable(true);
            // Passing the dialog lets a row tap dismiss it, and the passed account decides which
            // row is checked.
            AccountDialogListAdapter accountAdapter = new AccountDialogListAdapter(context, accountList, acountDialog, account);
            accountAdapter.setHandleToDetailBtnClick(accountItemCLicklistener);
            list.setAdapter(accountAdapter);
            accountAdapter.notifyDataSetChanged();
            // The context must be an Activity; if it is finishing, the dialog is built but not
            // shown.
            if (!((Activity) context).isFinishing()) {
                acountDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AddBtnListener {
        void doAfterBtnClick();
    }

}
