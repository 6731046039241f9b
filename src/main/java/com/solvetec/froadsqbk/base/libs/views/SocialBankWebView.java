/*
 * WebView that serves as the JsExecutor for the JS bridge: post2 queues work on the view's UI
 * thread and evaluate loads the given URL. It also carries the bridge's JsEventListener and
 * MessageState for callers, and reports its content height to StatisticsFacade around every draw.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.StatisticsFacade;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsExecutor;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.MessageState;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;

public class SocialBankWebView extends WebView implements JsExecutor {

    private JsEventListener jsHandler;
    private MessageState jsConfig;
    /**
     * Status bar height, read once in each constructor and passed to every statistics call.
     */
    private int statusBarHeight;

    public SocialBankWebView(Context context) {
        super(context);
        statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
    }

    public SocialBankWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
    }

    public SocialBankWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SocialBankWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
    }

    public JsEventListener getJsHandler() {
        return jsHandler;
    }

    public void setJsHandler(JsEventListener jsHandler) {
        this.jsHandler = jsHandler;
    }

    public void setJsConfig(MessageState config) {
        jsConfig = config;
    }

    @Override
    public void post2(Runnable action) {
        post(action);
    }

    @Override
    public void evaluate(String urlString) {
        loadUrl(urlString);
    }

    public MessageState getJsConfig() {
        return jsConfig;
    }

    /**
     * 析构方法
     */
    @Override
    public void destroy() {
        // The listener reference is dropped before super.destroy() tears down the WebView.
        jsHandler = null;
        super.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getContentHeight() is in CSS pixels, and multiplying by scaledDensity scales it toward
        // screen pixels; for example, 1000 × 3.0 = 3000.
        float density = getResources().getDisplayMetrics().scaledDensity;
        float height = getContentHeight() * density;
        // Called once before drawing with false and once after with true, both times with the same
        // height.
        StatisticsFacade.getInstance().recordWebViewEvent(height, statusBarHeight, this, false);
        super.onDraw(canvas);
        StatisticsFacade.getInstance().recordWebViewEvent(height, statusBarHeight, this, true);
    }
}
