/*
 * Shows a full-screen search dialog over a list of SortModel contacts, with a keyword history kept
 * in SharedPreferences. The history lives under key "search" in the "life" store as a serialized
 * LinkedList of strings, with the most recent first and at most 10 entries. Each text change
 * filters the list through search, switches between the history panel and the result list, and
 * feeds a SearchListAdapter. The adapter is created on the first change and updated afterwards.
 * The dialog and adapter are static fields shared across calls; each call replaces both. The
 * context is cast to Activity throughout and to MainActivity when the adapter is first built.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PaymentHistoryDialogUtil {
    /**
     * Holds the most recently created dialog across calls; showSearchHistoryDialog replaces it
     * each time.
     */
    public static Dialog dialog;
    /**
     * Reset to null on each call, so the first text change in a new dialog builds a fresh adapter
     * bound to that dialog's list view.
     */
    public static SearchListAdapter searchAdapter;

    public static void showSearchHistoryDialog(final Context context, final ArrayList<SortModel> searchModelList, final String flag) {
        try {
            // A previous dialog that is still showing is cancelled, unless its activity is
            // finishing, in which case only the reference is dropped.
            if (dialog != null && dialog.isShowing()) {
                if (((Activity) context).isFinishing()) {
                    dialog = null;
                } else {
                    dialog.cancel();
                }
            }
            searchAdapter = null;
            dialog = new Dialog(context, R.style.dialog_translucent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            // Below API 19 the window is fullscreen; from 19 on, the status and navigation bars
            // are translucent, which is why the title gets extra top padding further down.
            if (Build.VERSION.SDK_INT < 19) {                                                  //4.4以前
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {                                                                           //4.4以后
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                         WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // Window features must be requested before content is set, so this call comes before
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.activity_search_history);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            // Dims what is behind the dialog by half and stretches the window to fill the screen.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            View ll_dialog_title = (View) dialog.findViewById(R.id.ll_dialog_title);
            View iv_left_back = (View) dialog.findViewById(R.id.iv_left_back);//返回
            final FlowLayout mFlowLayout = (FlowLayout) dialog.findViewById(R.id.flow_layout);//流式布局容器
            final TextView tv_search_btn = (TextView) dialog.findViewById(R.id.tv_search_btn);//搜索
            final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
            final ImageView ivClearText = (ImageView) dialog.findViewById(R.id.iv_search_clear);
            final View tv_clear_history = (TextView) dialog.findViewById(R.id.tv_clear_history);//清除历史记录按钮
            final View ll_history = (View) dialog.findViewById(R.id.ll_history);//历史记录容器
            final View ll_search_list = (View) dialog.findViewById(R.id.ll_search_list);
            final View no_result = (View) dialog.findViewById(R.id.no_result);
            final ListView lv_search = (ListView) dialog.findViewById(R.id.lv_search);
            final View ll_tips = (View) dialog.findViewById(R.id.ll_tips);

            //返回
            iv_left_back.setOnClickListener(v -> {
                // When the owning activity is finishing, the reference is only cleared and dismiss
                // is not called.
                if (((Activity) context).isFinishing()) {
                    dialog = null;
                } else {
                    dialog.dismiss();
                }
            });

            //搜索
            tv_search_btn.setOnClickListener(v -> {
                // The search button only records the keyword in history; the filtering itself is
                // driven by the text watcher.
                String strKeyword = et_search.getText().toString();
                setHistory(strKeyword, context);
            });

            //清除历史记录
            tv_clear_history.setOnClickListener(view -> {
                // On confirm, the stored history is replaced with empty text, which setHistory and
                // getHistorySearchData treat as no history, and the chips are removed; cancel
                // leaves everything as is.
                NetUtil.showConfirmDialog(context, "温馨提示", "是否清空历史搜索记录？", new DialogConfirmInterface() {
                    @Override
                    public void confirm() {
                        SharedPreferencesUtil.setSharePreference(context, "search", "", "life");
                        mFlowLayout.removeAllViews();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            });

            //获取历史记录
            getHistorySearchData(context, mFlowLayout, et_search);

            //清空搜索内容图标
            ivClearText.setOnClickListener(v -> et_search.setText(""));

            //搜索事件相应
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable e) {
                    // Empty text shows the history panel and hides the result list and the clear
                    // icon; any other text does the opposite.
                    String content = et_search.getText().toString();
                    if ("".equals(content)) {
                        ivClearText.setVisibility(View.INVISIBLE);
                        ll_history.setVisibility(View.VISIBLE);
                        ll_search_list.setVisibility(View.GONE);
                    } else {
                        ivClearText.setVisibility(View.VISIBLE);
                        ll_history.setVisibility(View.GONE);
                        ll_search_list.setVisibility(View.VISIBLE);
                    }

                    // The filter also runs on empty text. "" does not start with a digit, so the
                    // name branch runs, and contains("") is true for every contact with a non-null
                    // name; all of them are listed and the tips are shown.
                    ArrayList<SortModel> fileterList = (ArrayList<SortModel>) search(content, searchModelList);
                    if (fileterList.size() > 0) {
                        ll_tips.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                    } else {
                        ll_tips.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                    }
                    // The first change creates the adapter, with the MainActivity inner-class
                    // handler for detail clicks; later changes reuse it through updateData.
                    if (searchAdapter == null) {
                        searchAdapter = new SearchListAdapter(context, fileterList, dialog, et_search, flag);
                        searchAdapter.setHandleToDetailBtnClick(((MainActivity) context).new MyHandleToDetailBtnClickSearch());
                        lv_search.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        searchAdapter.updateData(context, fileterList);
                        searchAdapter.notifyDataSetChanged();
                    }
                }

            });

            // In immersive mode the title becomes 50dp plus the status bar height, with the status
            // bar height as top padding and 5dp side padding, so its controls sit below the
            // translucent status bar.
            if (ScreenUtils.needImmerse()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50, context.getResources()) + ScreenUtils.getStatusBarHeight(context));
                ll_dialog_title.setLayoutParams(params);
                ll_dialog_title.setPadding(ScreenUtils.dpToPx(5, context.getResources()), ScreenUtils.getStatusBarHeight(context), ScreenUtils.dpToPx(5, context.getResources()), 0);
                ll_dialog_title.getLayoutParams().height = ScreenUtils.dpToPx(50, context.getResources()) + ScreenUtils.getStatusBarHeight(context);
            }

            // The dialog is not shown if the activity is already finishing.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }

        } catch (Exception e1) {
            // Any failure during setup is printed and swallowed; the caller gets no signal.
            e1.printStackTrace();
        }
    }

    //存放关键词到SharedPrefence中
    public static void setHistory(String strKeyword, Context context) {
        // Empty keywords are not recorded.
        if (strKeyword.length() > 0) {
            String strList = SharedPreferencesUtil.getSharePreference(context, "search", "life");
            if (!strList.equals("")) {
                try {
                    // z ends at the last index equal to the keyword; that entry is removed so the
                    // keyword moves to the front. For example, [a, b, c] with b becomes [a, c] and
                    // then [b, a, c].
                    LinkedList<String> list = SharedPreferencesUtil.String2SceneList(strList);
                    int j = list.size();
                    int z = -1;
                    for (int i = 0; i < j; i++) {
                        String strValue = list.get(i);
                        if (strValue.equals(strKeyword)) {
                            z = i;
                        }
                    }
                    //如果存在将删掉
                    if (z != -1) {
                        list.remove(z);
                    }
                    //容量为10，多余的删除，第一个加上
                    if (list.size() < 10) {
                        list.addFirst(strKeyword);
                    } else {
                        list.remove(list.size() - 1);
                        list.addFirst(strKeyword);
                    }
                    String strNewList = SharedPreferencesUtil.SceneList2String(list);
                    SharedPreferencesUtil.setSharePreference(context.getApplicationContext(), "search", strNewList, "life");
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // With no stored history, a one-element list is saved.
                LinkedList<String> list = new LinkedList<>();
                list.addFirst(strKeyword);
                try {
                    String strNewList = SharedPreferencesUtil.SceneList2String(list);
                    SharedPreferencesUtil.setSharePreference(context, "search", strNewList, "life");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //获取历史搜索
    public static void getHistorySearchData(final Context context, FlowLayout mFlowLayout, EditText et_search) {
        // Chips are added in stored order, so the most recent keyword appears first.
        String strListOldData = SharedPreferencesUtil.getSharePreference(context, "search", "life");
        if (!strListOldData.equals("")) {
            try {
                LinkedList<String> listOldData = SharedPreferencesUtil.String2SceneList(strListOldData);
                if (listOldData != null) {
                    for (int i = 0; i < listOldData.size(); i++) {
                        addTextView(listOldData.get(i), mFlowLayout, context, et_search);
                    }
                }

            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates a chip without attaching it to the parent, then adds it; tapping it copies its text
     * into the search box, which triggers the filter.
     */
    public static void addTextView(final String tvName, FlowLayout mFlowLayout, final Context context, final EditText et_search) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.flowtext, mFlowLayout, false);
        tv.setText(tvName);
        mFlowLayout.addView(tv);

        tv.setOnClickListener(v -> {
            et_search.setText(tvName);
            // The cursor is moved to the end of the inserted text only when that text is
            // non-empty.
            if (!Common.isNullOrEmpty(tvName)) {
                et_search.setSelection(tvName.length());
            }
        });
    }

    //搜索逻辑
    private static List<SortModel> search(String str, ArrayList<SortModel> searchModelList) {
        List<SortModel> filterList = new ArrayList<SortModel>();

        // Text starting with a digit, "+" or "/" is treated as a number. Hyphens and whitespace
        // are stripped before matching simpleNumber, so "138-12 3" becomes "138123", while the
        // name is still matched against the raw text.
        if (str.matches("^([0-9]|[/+]).*")) {

            String simpleStr = str.replaceAll("\\-|\\s", "");

            for (SortModel contact : searchModelList) {
                // Both number and name must be non-null for a contact to be considered in number
                // mode.
                if (contact.number != null && contact.name != null && (contact.simpleNumber.contains(simpleStr) || contact.name.contains(str))) {
                    // A contact is added at most once, as judged by SortModel equality.
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        } else {

            for (SortModel contact : searchModelList) {
                // Other text is compared lowercased under Locale.CHINESE against the name, the
                // space-stripped sortKey, and the sortToken simpleSpell and wholeSpell; a contact
                // matches if any of them contains the text.
                if (contact.name != null && (contact.name.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE)) || contact.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(str.toLowerCase(Locale.CHINESE)) || contact.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE)) || contact.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE)))) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        }
        // May be empty, in which case the watcher shows the no-result view.
        return filterList;
    }

}
