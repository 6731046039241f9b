/*
 * Exposes native actions to the page: title, column and search bars through a TopBarSetListener, a
 * loading panel, the city, sign-in and contacts pages, an eID broadcast subscription and closing
 * the activity. Every page call is funnelled through the private runOnUiThread, which drops the
 * work if the activity is gone or finishing. The activity is held only weakly. City and sign-in
 * results return to the activity's onActivityResult under REQUEST_CITY and REQUEST_SIGN, while eID
 * and search-history results are pushed into the WebView as javascript: URLs. The eID receiver is
 * replaced on each listen and released by stopEidReceiver.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brinevik.android.plugin.YTBasePlugin;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.activity.contacts.ContactsActivity;
import com.brinevik.mbank.app.android.services.payment.SearchListAdapter;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;
import com.brinevik.mbank.app.view.title.entity.TitleBtnBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 通用原生插件，提供给js调用的对象名为SysClientJs：标题栏/栏目栏/搜索栏设置、等待框、
 * 选择城市、签到、通讯录、eID状态通知、关闭页面
 */
public class NativePlugin extends YTBasePlugin {
    private static final String TAG = "NativePlugin";
    public static final String NAME = "SysClientJs";//提供给js调用的对象名

    /** 选择城市(宿主onActivityResult处理，resultCode 120，extra strJs) */
    public static final int REQUEST_CITY = 1100;
    /** 签到(宿主onActivityResult处理，resultCode 20200618，extra signState/callBack) */
    public static final int REQUEST_SIGN = 202000618;
    /** eID状态广播 */
    public static final String ACTION_EID_NOTICE = "android.intent.action.EIDSDK_NOTICE";

    /** eID状态广播是否已注册 */
    public static boolean ifeidStart = false;

    /**
     * Held weakly so the plugin does not keep a destroyed activity reachable; each use reads it
     * afresh.
     */
    private WeakReference<Activity> weakActivity;
    private WebView webView;
    private CircleLoadingView progress;
    private ImageView iv_all;
    /**
     * Until this is set, title, column and search bar calls parse their JSON and then do nothing.
     */
    private TopBarSetListener topBarSetListener;
    private BroadcastReceiver eidReceiver;

    public NativePlugin(Activity activity, WebView webView, CircleLoadingView progress, ImageView iv_all) {
        this.weakActivity = new WeakReference<>(activity);
        this.webView = webView;
        this.progress = progress;
        this.iv_all = iv_all;
    }

    public void setTopBarSetListener(TopBarSetListener topBarSetListener) {
        this.topBarSetListener = topBarSetListener;
    }

    /**
     * 初始化标题栏，json如{"title":"..","theme":"..","leftButton":[{"exist":"true","name":"返回","func":"YT.gotoBack()"}],"rightButton":[..]}
     */
    public void initPageTitle(String json) {
        TitleViewBean titleViewBean = TitleViewBean.objectFromData(json);
        // Returns quietly on unparseable JSON or with no listener. Only the first leftButton entry
        // is applied, and exist false hides the button with an empty label.
        if (titleViewBean == null || topBarSetListener == null) {
            return;
        }
        topBarSetListener.initTitleView(titleViewBean);
        if (titleViewBean.getLeftButton() != null && titleViewBean.getLeftButton().size() > 0) {
            TitleBtnBean leftBtnBean = titleViewBean.getLeftButton().get(0);
            if (leftBtnBean.getExist()) {
                // The func text passes through handleJsFunc before being handed to the listener as
                // the third argument.
                topBarSetListener.setLeftButton(leftBtnBean.getName(), true, handleJsFunc(leftBtnBean.getFunc()));
            } else {
                topBarSetListener.setLeftButton("", false, null);
            }
        }
    }

    /**
     * 设置标题栏
     */
    @JavascriptInterface
    public void setTitleBar(final String json) {
        Logs.d(TAG, "setTitleBar->" + json);
        runOnUiThread(() -> initPageTitle(json));
    }

    /**
     * 设置栏目栏
     */
    @JavascriptInterface
    public void setColumnBar(final String json) {
        Logs.d(TAG, "setColumnBar->" + json);
        runOnUiThread(() -> {
            ColumnViewBean columnViewBean = ColumnViewBean.objectFromData(json);
            if (columnViewBean != null && topBarSetListener != null) {
                topBarSetListener.initColumnBarView(columnViewBean);
            }
        });
    }

    /**
     * 设置搜索栏
     */
    @JavascriptInterface
    public void setSearchBar(final String json) {
        Logs.d(TAG, "setSearchBar->" + json);
        runOnUiThread(() -> {
            SearchViewBean searchViewBean = SearchViewBean.objectFromData(json);
            if (searchViewBean != null && topBarSetListener != null) {
                topBarSetListener.initSearchBarView(searchViewBean);
            }
        });
    }

    /**
     * 显示等待框
     */
    @JavascriptInterface
    public void showWaitPanel(final String message) {
        // A null progress view makes both panel calls no-ops; the message is set before the view
        // becomes visible.
        runOnUiThread(() -> {
            if (progress != null) {
                progress.setLoadingText(message);
                progress.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏等待框
     */
    @JavascriptInterface
    public void hideWaitPanel() {
        runOnUiThread(() -> {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 选择城市，json为城市选择页的数据(含callback)，结果由宿主回调js
     */
    @JavascriptInterface
    public void selectCity(final String json) {
        runOnUiThread(() -> {
            Activity activity = weakActivity.get();
            Intent intent = new Intent();
            // Started by class name rather than class reference. The JSON, callback included,
            // travels as the CITY_DATA_SHEN extra, and the answer arrives in the activity's
            // onActivityResult under REQUEST_CITY.
            intent.setClassName(activity, "com.brinevik.mbank.app.android.activity.picker.CityPickShenActivity");
            // CityPickShenActivity.JS_DATA
            intent.putExtra("CITY_DATA_SHEN", json);
            activity.startActivityForResult(intent, REQUEST_CITY);
        });
    }

    /**
     * 签到，签到页返回时由宿主回调js方法callBack
     */
    @JavascriptInterface
    public void signIn(final String callBack) {
        runOnUiThread(() -> {
            Activity activity = weakActivity.get();
            Intent intent = new Intent();
            intent.setClassName(activity, "com.brinevik.mbank.app.android.activity.CalendarSignActivity");
            Bundle bundle = new Bundle();
            // fromWhere web and the callback name go in a Bundle; the sign page's result comes
            // back under REQUEST_SIGN.
            bundle.putString("fromWhere", "web");
            bundle.putString("callBack", callBack);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_SIGN);
        });
    }

    /**
     * 选择联系人，选中后宿主收到ContactClickEvent并回调js方法callback(name, number)
     */
    @JavascriptInterface
    public void selectContact(final String callback) {
        runOnUiThread(() -> {
            Activity activity = weakActivity.get();
            Intent intent = new Intent(activity, ContactsActivity.class);
            Bundle bundle = new Bundle();
            // Started without a request code. The WebView's hashCode and the callback name ride
            // along in the extras, so the reply does not come back through this method.
            bundle.putInt("hashcode", webView.hashCode());
            bundle.putString("callback", callback);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        });
    }

    /**
     * 监听eID状态变化，变化时回调js方法callback({"data":状态})
     */
    @JavascriptInterface
    public void listenEidNotice(final String callback) {
        runOnUiThread(() -> {
            // A second listen replaces the first: the old receiver is unregistered before a new
            // one, bound to the new callback, is registered.
            if (ifeidStart) {
                stopEidReceiver();
            }
            eidReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // For example, a broadcast with data 3 calls the callback with the string
                    // {"data":3}, which the page must parse; a broadcast without the extra reports
                    // 0.
                    String json = "{\"data\":" + intent.getIntExtra("data", 0) + "}";
                    webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(json) + ")");
                }
            };
            weakActivity.get().registerReceiver(eidReceiver, new IntentFilter(ACTION_EID_NOTICE));
            ifeidStart = true;
        });
    }

    /**
     * 注销eID状态广播
     */
    public void stopEidReceiver() {
        // Skips unregistering when there is no receiver or the activity is gone, but clears the
        // field and the shared flag in every case.
        if (eidReceiver != null && weakActivity.get() != null) {
            try {
                weakActivity.get().unregisterReceiver(eidReceiver);
            } catch (IllegalArgumentException e) {
                Logs.e(TAG, e.getMessage());
            }
        }
        eidReceiver = null;
        ifeidStart = false;
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closeWebView() {
        runOnUiThread(() -> weakActivity.get().finish());
    }

    private void runOnUiThread(Runnable runnable) {
        Activity activity = weakActivity.get();
        // Work posted here is dropped silently once the activity is finishing, so page calls made
        // during teardown have no effect.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * 搜索历史弹框选中结果：回调js方法(flag为回调方法名)
     */
    public class MyHandleToDetailBtnClickSearch implements SearchListAdapter.HandleToDetailBtnClick {
        /**
         * The class is non-static, so it writes to this plugin's WebView; an empty or null
         * callback name means the selection is not reported.
         */
        @Override
        public void excute(String message, String callback) {
            if (!TextUtils.isEmpty(callback)) {
                webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(message) + ")");
            }
        }
    }
}
