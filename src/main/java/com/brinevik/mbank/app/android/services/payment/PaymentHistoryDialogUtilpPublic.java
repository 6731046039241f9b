/*
 * Builds and shows a full-screen search dialog where the user types a keyword, sees matching
 * SortModel entries from a caller-supplied list, and can reuse past keywords.
 * showSearchHistoryDialog wires the views together. Its text watcher calls search to filter the
 * list and feeds the result into the shared SearchListAdapter. getHistorySearchData and
 * addTextView turn the stored keyword history into tappable chips in the FlowLayout, while
 * setHistory records a keyword in the "search" preference under "life", newest first and at most
 * ten. The static dialog and searchAdapter fields carry state across calls, so each new showing
 * first cancels or drops the previous dialog and resets the adapter.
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
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.plugin.NativePlugin;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 名称：历史搜索弹框（公用）
 */

public class PaymentHistoryDialogUtilpPublic {
    /**
     * One dialog shared by every call. It is static so a later call can find and cancel one that
     * is still showing; when the hosting Activity is finishing, the reference is set to null
     * instead of cancelling.
     */
    public static Dialog dialog;
    /**
     * Adapter for the result list, created on the first text change and reused after that.
     * showSearchHistoryDialog sets it to null so a new dialog never reuses an adapter bound to an
     * older dialog's ListView.
     */
    public static SearchListAdapter searchAdapter;

    /**
     * Builds a new dialog on every call: window flags first, then content, listeners and history
     * chips, and it shows the dialog only if the Activity is still alive. context must be an
     * Activity because it is cast for the isFinishing checks. flag is passed on to
     * SearchListAdapter, and nativePlugin supplies the detail-click handler. Any exception while
     * building is caught and only printed, so the dialog may then not appear.
     */
    public static void showSearchHistoryDialog(final Context context, final ArrayList<SortModel> searchModelList, final String flag, final NativePlugin nativePlugin) {
        try {
            if (dialog != null && dialog.isShowing()) {
                // 防止重复点击多次弹出
                if (((Activity) context).isFinishing()) {
                    dialog = null;
                } else {
                    dialog.cancel();
                }
            }
            // 重置数据
            searchAdapter = null;
            // 实例化历史查询弹框
            dialog = new Dialog(context, R.style.dialog_translucent);
            // 设置点击外部不消失
            dialog.setCanceledOnTouchOutside(false);
            // 使用返回键消失
            dialog.setCancelable(true);
            // Below API 19 the window is made plain full screen. From 19 on, the status and
            // navigation bars are made translucent instead, so content can draw behind them.
            if (Build.VERSION.SDK_INT < 19) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                //透明状态栏
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //透明导航栏
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            // requestWindowFeature has to run before setContentView on the next lines, or the
            // window refuses the feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.activity_search_history);
            dialog.getWindow().addFlags(4);
            //背景半透明
            WindowManager.LayoutParams lp = window.getAttributes();
            // A dim of 0.5 darkens what lies behind the dialog by half, and MATCH_PARENT in both
            // directions makes the dialog cover the whole screen.
            lp.dimAmount = 0.5f;
            //屏幕宽高
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // All views below come from activity_search_history; the final ones are captured by
            // the listeners created afterwards.
            View ll_dialog_title = dialog.findViewById(R.id.ll_dialog_title);
            View iv_left_back = dialog.findViewById(R.id.iv_left_back);
            final FlowLayout mFlowLayout = (FlowLayout) dialog.findViewById(R.id.flow_layout);
            TextView tv_search_btn = (TextView) dialog.findViewById(R.id.tv_search_btn);
            final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
            final ImageView ivClearText = (ImageView) dialog.findViewById(R.id.iv_search_clear);
            View tv_clear_history = dialog.findViewById(R.id.tv_clear_history);
            final View ll_history = dialog.findViewById(R.id.ll_history);
            final View ll_search_list = dialog.findViewById(R.id.ll_search_list);
            final View no_result = dialog.findViewById(R.id.no_result);
            final ListView lv_search = (ListView) dialog.findViewById(R.id.lv_search);
            final View ll_tips = dialog.findViewById(R.id.ll_tips);

            // The back arrow closes the dialog. If the Activity is already finishing, the static
            // reference is just dropped instead of dismissing.
            iv_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((Activity) context).isFinishing()) {
                        dialog = null;
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            // The search button only records the typed keyword into stored history; the chips
            // already on screen are not refreshed, and setHistory ignores empty input.
            tv_search_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strKeyword = et_search.getText().toString();
                    setHistory(strKeyword, context);
                }
            });
            // 银行号为1990时隐藏搜索按钮
            if ("1990".equals(Constans.getBankNo(context))) {
                tv_search_btn.setVisibility(View.INVISIBLE);
            }

            // Asks for confirmation first. On confirm, the stored history is emptied and every
            // chip is removed, so storage and display match.
            tv_clear_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetUtil.showConfirmDialog(context, "温馨提示", "是否清空历史搜索记录？", new DialogConfirmInterface() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm() {
                            SharedPreferencesUtil.setSharePreference(context, "search", "", "life");
                            mFlowLayout.removeAllViews();
                        }
                    });

                }
            });

            // 获取数据并显示
            getHistorySearchData(context, mFlowLayout, et_search);

            //清空输入框
            ivClearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_search.setText("");
                }
            });

            // Every edit re-runs the filter over searchModelList, including when the text becomes
            // empty.
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable e) {
                    // 根据搜索内容显示/隐藏搜索列表
                    String content = et_search.getText().toString();
                    // Empty text shows the history panel and hides the result list; any other text
                    // does the reverse.
                    if (("").equals(content)) {
                        // 隐藏清除按钮
                        ivClearText.setVisibility(View.INVISIBLE);
                        //显示历史搜索，不显示搜索结果
                        ll_history.setVisibility(View.VISIBLE);
                        ll_search_list.setVisibility(View.GONE);
                    } else {
                        // 展示内容
                        ivClearText.setVisibility(View.VISIBLE);
                        ll_history.setVisibility(View.GONE);
                        ll_search_list.setVisibility(View.VISIBLE);
                    }
                    //模糊查询
                    ArrayList<SortModel> fileterList = (ArrayList<SortModel>) search(content, searchModelList);
                    // search builds an ArrayList, so the cast holds. A non-empty result shows the
                    // tips row and an empty one shows the no-result view.
                    if (fileterList.size() > 0) {
                        ll_tips.setVisibility(View.VISIBLE);
                        no_result.setVisibility(View.GONE);
                    } else {
                        ll_tips.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                    }
                    // 将数据显示在listview上
                    if (searchAdapter == null) {
                        searchAdapter = new SearchListAdapter(context, fileterList, dialog, et_search, flag);
                        searchAdapter.setHandleToDetailBtnClick(nativePlugin.new MyHandleToDetailBtnClickSearch());
                        lv_search.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        searchAdapter.updateData(context, fileterList);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            });
            // 适配沉浸式状态栏
            if (ScreenUtils.needImmerse()) {
                // In immersive mode the title bar is made 50dp plus the status bar height tall and
                // padded at the top by the status bar height, so its content sits below the
                // translucent status bar. For example, if 50dp comes to 150px and the status bar
                // is 72px, the bar is 222px with 72px of top padding.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPx(50, context.getResources()) + ScreenUtils.getStatusBarHeight(context));
                ll_dialog_title.setLayoutParams(params);
                ll_dialog_title.setPadding(ScreenUtils.dpToPx(5, context.getResources()), ScreenUtils.getStatusBarHeight(context), ScreenUtils.dpToPx(5, context.getResources()), 0);
                ll_dialog_title.getLayoutParams().height = ScreenUtils.dpToPx(50, context.getResources()) + ScreenUtils.getStatusBarHeight(context);
            }
            // 页面未关闭时才显示
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置搜索记录
     *
     * @param strKeyword
     */
    public static void setHistory(String strKeyword, Context context) {
        // Empty keywords are ignored. History is a serialized LinkedList of strings stored under
        // the "search" key. An existing copy of the keyword is removed before it is put at the
        // front, so a repeated search moves to the top instead of appearing twice.
        if (strKeyword.length() > 0) {
            LinkedList<String> list;
            String strList = SharedPreferencesUtil.getSharePreference(context, "search", "life");
            if (!strList.equals("")) {
                try {
                    list = SharedPreferencesUtil.String2SceneList(strList);
                    int j = list.size();
                    // z ends as the index of the last entry equal to the keyword, or -1 when none
                    // matches; only that one entry is removed.
                    int z = -1;
                    for (int i = 0; i < j; i++) {
                        String strValue = list.get(i);
                        if (strValue.equals(strKeyword)) {
                            z = i;
                        }
                    }
                    if (z != -1) {
                        list.remove(z);
                    }
                    // Caps the list at ten. When ten entries remain, the last (oldest) is dropped
                    // before the new keyword goes in front. Example: ten entries without the
                    // keyword go to nine and back to ten. Ten entries that contained the keyword
                    // shrink to nine on removal, so nothing else is dropped.
                    if (list.size() < 10) {
                        list.addFirst(strKeyword);
                    } else {
                        list.remove(list.size() - 1);
                        list.addFirst(strKeyword);
                    }
                    String strNewList = SharedPreferencesUtil.SceneList2String(list);
                    Context ct = context.getApplicationContext();
                    SharedPreferencesUtil.setSharePreference(ct, "search", strNewList, "life");
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // No stored history yet, so a new one-item list is saved.
                list = new LinkedList<String>();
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

    /**
     * 查询搜索记录
     *
     * @param context
     * @param mFlowLayout
     * @param et_search
     */
    public static void getHistorySearchData(Context context, FlowLayout mFlowLayout, EditText et_search) {
        // Reads the preference that setHistory writes and adds one chip per keyword in stored
        // order, so the newest keyword comes first. Nothing is added if the value is empty or
        // cannot be deserialized. Chips are appended to whatever the layout already holds.
        String strListOldData = SharedPreferencesUtil.getSharePreference(context, "search", "life");
        LinkedList<String> listOldData;
        if (!strListOldData.equals("")) {
            try {
                listOldData = SharedPreferencesUtil.String2SceneList(strListOldData);
                if (listOldData != null) {
                    for (int i = 0; i < listOldData.size(); i++) {
                        String strData = listOldData.get(i);
                        addTextView(strData, mFlowLayout, context, et_search);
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
     * 添加搜索记录控件
     *
     * @param tvName
     * @param mFlowLayout
     * @param context
     * @param et_search
     */
    public static void addTextView(final String tvName, FlowLayout mFlowLayout, Context context, final EditText et_search) {
        // Inflated with the FlowLayout as parent but not attached, so it gets the parent's layout
        // params; it is then added explicitly.
        TextView tv = (TextView) LayoutInflater.from(context).
                inflate(R.layout.flowtext, mFlowLayout, false);
        tv.setText(tvName);
        mFlowLayout.addView(tv);
        // 列表项监听
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText(tvName);
                if (!Common.isNullOrEmpty(tvName)) {
                    et_search.setSelection(tvName.length());
                }
            }
        });
    }

    /**
     * 根据输入的关键字模糊查询
     *
     * @param str
     * @return
     */
    private static List<SortModel> search(String str, ArrayList<SortModel> searchModelList) {
        // The first character picks between two modes. Input starting with a digit, '/' or '+' is
        // treated as a number: hyphens and whitespace are stripped and the result is matched
        // against simpleNumber, while the raw input is also matched against name. Example:
        // "138-0013" becomes "1380013".
        List<SortModel> filterList = new ArrayList<SortModel>();
        if (str.matches("^([0-9]|[/+]).*")) {
            /**
             * ^ 匹配行首的文字（以谁开始）
             */
            String simpleStr = str.replaceAll("\\-|\\s", "");
            for (SortModel contact : searchModelList) {
                // Entries with a null number or name are skipped. Matching in this branch is
                // case-sensitive, and the contains check on filterList keeps each entry to one
                // slot.
                if (contact.number == null || contact.name == null) {
                    continue;
                }
                if (contact.simpleNumber.contains(simpleStr)
                        || contact.name.contains(str)) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        } else {
            // Any other input, including empty text, comes here. It is lowercased with the Chinese
            // locale and checked against the name, the sort key with spaces removed, and
            // sortToken's simpleSpell and wholeSpell; a match on any one adds the entry once.
            // Empty input matches every entry with a non-null name.
            for (SortModel contact : searchModelList) {
                if (contact.name == null) {
                    continue;
                }
                if (contact.name.toLowerCase(Locale.CHINESE)
                        .contains(str.toLowerCase(Locale.CHINESE))
                        || contact.sortKey
                        .toLowerCase(Locale.CHINESE).replace(" ", "")
                        .contains(str.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.simpleSpell
                        .toLowerCase(Locale.CHINESE)
                        .contains(str.toLowerCase(Locale.CHINESE))
                        || contact.sortToken.wholeSpell.toLowerCase(
                        Locale.CHINESE).contains(
                        str.toLowerCase(Locale.CHINESE))) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        }
        return filterList;
    }
}
