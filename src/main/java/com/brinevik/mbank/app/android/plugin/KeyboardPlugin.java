/*
 * Shows a native digit keypad at the bottom of the page, keeps the typed digits in a native buffer
 * and reports back to a page function after each delete, accepted digit or finish. Page calls
 * arrive off the UI thread, so showKeyBoard and hideKeyBoard post their work to the activity. Key
 * clicks go through onKey, which edits the buffer and calls callBack. The popup is built once and
 * reused until destory drops it, and the buffer is emptied on every show, hide and destory. A
 * receiver registered on the first show hides the keypad when system dialogs close or the screen
 * turns off, until stopReceiver releases it.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import com.brinevik.android.plugin.YTBasePlugin;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字键盘插件，提供给js调用的对象名为KeyboardJs。
 * 输入时回调js方法callback({"id":..,"length":n})，完成时回调({"id":..,"length":n,"value":..,"finish":true})；
 * 按Home键/锁屏时收起键盘并清空输入
 */
public class KeyboardPlugin extends YTBasePlugin {
    private static final String TAG = "KeyboardPlugin";
    public static final String NAME = "KeyboardJs";//提供给js调用的对象名

    /** 收起键盘的广播是否已注册 */
    public static boolean ifStart = false;

    /**
     * Laid out row by row in three columns: 1-2-3, 4-5-6, 7-8-9, then delete, 0, done; onKey
     * matches the two labels by their text.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "完成"};

    private Activity activity;
    private WebView webView;
    private CircleLoadingView progress;
    private PopupWindow keyboardWindow;
    private final StringBuilder input = new StringBuilder();
    private String inputId;
    private String callback;
    private int maxLength;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideKeyBoard();
        }
    };

    public KeyboardPlugin(Activity activity, WebView webView, CircleLoadingView progress) {
        this.activity = activity;
        this.webView = webView;
        this.progress = progress;
    }

    /**
     * 显示键盘，params如{"id":"pwd","callback":"cb","maxLength":6}
     */
    @JavascriptInterface
    public void showKeyBoard(final String params) {
        Logs.d(TAG, "showKeyBoard->" + params);
        activity.runOnUiThread(() -> {
            try {
                JSONObject json = new JSONObject(params);
                inputId = json.optString("id");
                // getString throws when callback is missing, which ends the call before the buffer
                // is cleared or the popup shown; id and maxLength are optional and default to an
                // empty string and 0.
                callback = json.getString("callback");
                maxLength = json.optInt("maxLength", 0);
            } catch (JSONException e) {
                Logs.e(TAG, "showKeyBoard参数错误:" + e.getMessage());
                return;
            }
            input.setLength(0);
            if (keyboardWindow == null) {
                keyboardWindow = new PopupWindow(buildKeys(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            keyboardWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            // The shared flag keeps repeated shows from registering the receiver again.
            if (!ifStart) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                activity.registerReceiver(closeReceiver, filter);
                ifStart = true;
            }
        });
    }

    private GridLayout buildKeys() {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        for (final String key : KEYS) {
            Button button = new Button(activity);
            button.setText(key);
            button.setTag(key);
            button.setOnClickListener(v -> onKey(key));
            grid.addView(button);
        }
        return grid;
    }

    private void onKey(String key) {
        if ("删除".equals(key)) {
            // Delete on an empty buffer still reports, with length 0.
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
            callBack(false);
        } else if ("完成".equals(key)) {
            // The finish callback must run before hideKeyBoard, which clears the buffer the value
            // is read from.
            callBack(true);
            hideKeyBoard();
        } else if (maxLength <= 0 || input.length() < maxLength) {
            input.append(key);
            callBack(false);
        }
    }

    private void callBack(boolean finish) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", inputId);
            json.put("length", input.length());
            if (finish) {
                json.put("value", input.toString());
                json.put("finish", true);
            }
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        // The page function receives one quoted JSON string to parse, for example
        // {"id":"pwd","length":2} after two digits with id pwd.
        webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(json.toString()) + ")");
    }

    /**
     * 收起键盘并清空输入
     */
    @JavascriptInterface
    public void hideKeyBoard() {
        activity.runOnUiThread(() -> {
            if (keyboardWindow != null && keyboardWindow.isShowing()) {
                keyboardWindow.dismiss();
            }
            // Cleared even when no popup is showing, so a hide from the receiver also discards
            // partial input.
            input.setLength(0);
        });
    }

    /**
     * 注销收起键盘的广播
     */
    public void stopReceiver() {
        if (ifStart) {
            try {
                activity.unregisterReceiver(closeReceiver);
            } catch (IllegalArgumentException e) {
                Logs.e(TAG, e.getMessage());
            }
            ifStart = false;
        }
    }

    /**
     * 页面销毁时释放键盘
     */
    public void destory() {
        // Runs on the calling thread, unlike hideKeyBoard; nulling the window makes the next show
        // build a fresh key grid.
        if (keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
        }
        keyboardWindow = null;
        input.setLength(0);
    }
}
