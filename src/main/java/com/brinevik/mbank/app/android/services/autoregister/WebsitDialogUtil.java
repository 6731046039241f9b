/*
 * Builds and shows a searchable dialog listing SortModel entries, cancelling an earlier dialog
 * first if it is still showing. The dialog and its adapter sit in static fields that the search
 * watcher also reads: each text change filters the list through Common.search and either creates
 * the adapter or gives it the filtered list. After sizing the window to 90% of the screen width
 * and binding the unfiltered list, the dialog is shown unless the activity is finishing. The soft
 * keyboard is requested 200 ms later.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.utils.config.Common;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WebsitDialogUtil {

    /**
     * Shared with the text watcher of the most recent dialog and replaced on every call.
     */
    public static Dialog websitDialog;

    public static WebSiteSearchListAdapter webSiteAdapter;

    /**
     * context must be an Activity, because it is cast before show; a failed cast is caught below,
     * only its stack trace is printed, and no dialog appears.
     */
    public static void showWebSiteListDialog(final Context context,
                                             final ArrayList<SortModel> webSiteList,
                                             WebSiteSearchListAdapter.HandleToDetailBtnClick webSiteItemCLicklistener) {
        try {
            if (websitDialog != null && websitDialog.isShowing()) {
                websitDialog.cancel();
                webSiteAdapter=null;
            }
            websitDialog = new Dialog(context, R.style.EasyDialogStyle);
            websitDialog.setContentView(R.layout.dialog_websit_list);
            websitDialog.setCancelable(false);
            websitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final ListView list = (ListView) websitDialog.findViewById(R.id.list);

            final EditText et_search = (EditText) websitDialog.findViewById(R.id.et_search);
            final ImageView ivClearText = (ImageView) websitDialog.findViewById(R.id.iv_search_clear);
            ivClearText.setOnClickListener(v -> et_search.setText(""));

            // 根据输入框输入值的改变来过滤搜索
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable e) {
                    // 当输入框内容改变时，根据内容过滤列表得到新的数据源
                    String content = et_search.getText().toString();
                    // The clear icon stays hidden while the field is empty, keeping its space
                    // because it is INVISIBLE rather than GONE, and it appears as soon as any text
                    // is typed.
                    if ("".equals(content)) {
                        ivClearText.setVisibility(View.INVISIBLE);
                    } else {
                        ivClearText.setVisibility(View.VISIBLE);
                    }
                    // Each filter pass gets the original webSiteList, not the previous result, so
                    // deleting characters widens the list again.
                    ArrayList<SortModel> fileterList = Common.search(content, webSiteList);
                    // The adapter normally exists already because it is created before the dialog
                    // is shown; the creation branch covers the case where the static field is
                    // null.
                    if (webSiteAdapter == null) {
                        webSiteAdapter = new WebSiteSearchListAdapter(context, fileterList);
                        webSiteAdapter.setHandleToDetailBtnClick(webSiteItemCLicklistener);
                        list.setAdapter(webSiteAdapter);
                        webSiteAdapter.notifyDataSetChanged();
                    } else {
                        webSiteAdapter.updateData(context, fileterList);
                        webSiteAdapter.notifyDataSetChanged();
                    }
                }
            });


            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = websitDialog.getWindow().getAttributes();
            // For example, a 1080 px wide screen gives a 972 px wide dialog; the product is cast
            // down to an int.
            lp.width = (int) (dm.widthPixels * 0.9);
            websitDialog.getWindow().setAttributes(lp);
            // This overrides the false set earlier, so the dialog ends up cancelable.
            websitDialog.setCancelable(true);

            webSiteAdapter = new WebSiteSearchListAdapter(context, webSiteList);
            webSiteAdapter.setHandleToDetailBtnClick(webSiteItemCLicklistener);
            list.setAdapter(webSiteAdapter);
            webSiteAdapter.notifyDataSetChanged();
            if (!((Activity) context).isFinishing()) {
                websitDialog.show();
                Timer timer = new Timer();
                // The task runs on the Timer's own background thread 200 ms after show, not on the
                // UI thread, and asks for the keyboard on the search field with flag 1.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_search, 1);
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
