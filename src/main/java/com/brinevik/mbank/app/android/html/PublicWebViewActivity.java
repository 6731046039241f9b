/*
 * Shows one web page under a native title bar, taking its URL and optional title from a
 * PWConfigBean passed in the launching intent under the key "Config". initGui builds the title bar
 * and WebView, then posts message 100 to AsynHandler, which calls initWebView after the current
 * message is handled. initWebView reads the config, applies the WebView settings, builds the title
 * bar and loads the page. Title-bar callbacks from WebTitleBarManager come back through
 * TitleBtnClickListener, and any button click closes the activity. Subclasses can replace the
 * first load, the WebViewClient and the chrome client through the protected hooks.
 */
package com.brinevik.mbank.app.android.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.elvitro.ListUtil;
import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.html.bean.PWConfigBean;
import com.brinevik.mbank.app.android.plugin.TopBarSetListener;
import com.brinevik.mbank.app.android.plugin.bean.JsCallBackBean;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.view.title.callback.TitleBtnClickListener;
import com.brinevik.mbank.app.view.title.entity.ColumnViewBean;
import com.brinevik.mbank.app.view.title.entity.SearchViewBean;
import com.brinevik.mbank.app.view.title.entity.TitleBtnBean;
import com.brinevik.mbank.app.view.title.entity.TitleViewBean;
import com.brinevik.mbank.app.view.title.web.manager.WebTitleBarManager;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 公共面板activity
 */
public class PublicWebViewActivity extends YTBaseActivity implements TitleBtnClickListener, TopBarSetListener {
    /**
     * Bound to the looper of the thread that runs initGui; its only job is the deferred
     * initWebView call.
     */
    private Handler handler;
    private WebView webView;
    private LinearLayout mTitle;
    private LinearLayout webTitleBar;
    /**
     * Set by configData from the intent extras; stays null when there are no extras or no "Config"
     * entry, and then no page is loaded.
     */
    protected PWConfigBean mPWConfigBean;
    private WebTitleBarManager webTitleBarManager;
    private Bundle bundle;
    /**
     * Prefix for the URL written to NetUtil.log.
     */
    private String tag = "PWVACT>>";
    private Button mBtNext;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_public_webview;
    }

    @Override
    protected void initGui() {
        handler = new AsynHandler((PublicWebViewActivity) activity);
        AndroidBug5497Workaround.assistActivity(activity);
        webTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        webTitleBarManager = new WebTitleBarManager(activity);
        webTitleBarManager.setTitleBtnClickListener(this);
        // The manager's view is added to the container once here; later calls only change its
        // contents, height and visibility.
        webTitleBar.addView(webTitleBarManager.getView());
        webView = (WebView) findViewById(R.id.webView);
        webView.setLongClickable(false);
        // Posting message 100 defers initWebView until this message is finished, so the config
        // read and page load happen after initGui returns rather than inside it.
        handler.sendEmptyMessage(100);
        //跳转浏览器下载
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Null or empty download URLs are ignored; any other URL goes to an external app
            // instead of being downloaded here.
            if (!TextUtils.isEmpty(url)) {
                downloadByBrowser(url);
            }
        });
    }

    /**
     * 浏览器下载
     *
     * @param url
     */
    private void downloadByBrowser(String url) {
        // Opens the URL in whatever activity handles a browsable VIEW intent, and that app then
        // performs the download.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Called once, from AsynHandler. configData must fill mPWConfigBean before the null check
     * below, and the title bar is built before the first URL loads. With no config, only the
     * settings are applied and the WebView stays blank.
     */
    private void initWebView() {

        configData();
        // Detaches any objects registered under these names so page scripts cannot call them; the
        // same three calls are repeated after the settings change.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings websettings = webView.getSettings();
        // Pages loaded from file URLs may not read other file URLs or content from any other
        // origin.
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);
        websettings.setUseWideViewPort(true);
        // 设置出现缩放工具 是否使用WebView内置的缩放组件，由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
        websettings.setBuiltInZoomControls(true);
        // 设置可以支持缩放 设置是否支持缩放，默认为true。
        websettings.setSupportZoom(true);
        websettings.setJavaScriptEnabled(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21; older versions keep the platform's default
        // mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= 21) {// android 5.0含更高
            //设置混合模式
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //加载需要显示的网页
        if (mPWConfigBean != null) {
            initPageTitle(mPWConfigBean.getTitle());
            // The WebViewClient and chrome client are attached right after the load starts, within
            // the same handler call.
            loadFirstUrl(webView);
            NetUtil.log(tag + mPWConfigBean.getLoadUrl());
            webView.setWebViewClient(setWebViewClient());
            setWebChromeClient(webView);
        }
    }

    /**
     * 获取WebViewClient
     *
     * @return
     */
    protected WebViewClient setWebViewClient() {
        // Default hook: a plain WebViewClient keeps link navigation inside this WebView;
        // subclasses override it to intercept pages.
        return new WebViewClient();
    }

    /**
     * Empty by default, so no WebChromeClient is attached unless a subclass sets one here.
     */
    protected void setWebChromeClient(WebView webView) {

    }

    /**
     * 加载首页
     *
     * @param webView
     */
    protected void loadFirstUrl(WebView webView) {
        // Uses the configured URL exactly as stored, with no check for null or empty.
        webView.loadUrl(mPWConfigBean.getLoadUrl());
    }

    /**
     * 初始化Title Bar
     *
     * @param title
     */
    private void initPageTitle(String title) {
        // With a null or empty title, no title or buttons are built; in immersive mode the bar is
        // reduced to the status-bar height alone.
        if (TextUtils.isEmpty(title)) {
            if (ScreenUtils.needImmerse()) {
                ViewGroup.LayoutParams params = webTitleBar.getLayoutParams();
                params.height = ScreenUtils.getStatusBarHeight(activity);
                webTitleBar.requestLayout();
            }
            return;
        } else if (ScreenUtils.needImmerse()) {
            ViewGroup.LayoutParams params = webTitleBar.getLayoutParams();
            // A titled bar in immersive mode gets 50dp in pixels plus the status-bar height, which
            // puts the title row below the status bar.
            params.height = ScreenUtils.dpToPx(50f, getResources()) + ScreenUtils.getStatusBarHeight(activity);
            webTitleBar.requestLayout();
        }
        // JSONObject.quote escapes the title, so the title Say "hi" becomes "Say \"hi\"" inside
        // the JSON. The left button is a back button with func "YT.gotoBack()", and the right
        // button is marked absent.
        String dataStr = "{\"title\":" + JSONObject.quote(title) + ",\"leftButton\":[{\"exist\":\"true\",\"name\":\"返回\",\"icon\":\"back\",\"sort\":0,\"func\":\"YT.gotoBack()\"}],\"rightButton\":[{\"exist\":\"false\"}]}";
        TitleViewBean titleViewBean = null;
        try {
            if (StringUtil.isNotEmpty(dataStr)) {
                titleViewBean = TitleViewBean.objectFromData(dataStr);
            }
            if (titleViewBean != null) {
                initTitleView(titleViewBean);
            }
            /**
             * 左侧按钮
             */
            if (ListUtil.isNotEmpty(titleViewBean.getLeftButton())) {
                TitleBtnBean leftBtnBean = titleViewBean.getLeftButton().get(0);
                if (leftBtnBean.getExist()) {
                    setLeftButton(leftBtnBean.getName(), true, handleJsFunc(leftBtnBean.getFunc()));
                } else {
                    setLeftButton("", false, null);
                }
            }
        } catch (Exception e) {
            // Errors show a dialog with the JSON only when the isDebug resource is true; otherwise
            // they are dropped silently.
            if (getResources().getBoolean(R.bool.isDebug)) {
                DialogTools.showDialog(this, "initPageTitle()" + dataStr + e.toString());
            }
        }
    }

    @Override
    public void onTitleBtnClick(JsCallBackBean jsCallBackBean) {
        // Every title button click finishes the activity, whatever the callback bean holds.
        finish();
    }

    @Override
    public void hidden() {

    }

    @Override
    public void setLeftButton(String title, boolean show, String jsFunc) {
        // Only the JS function reaches the manager; the title and show arguments are not used
        // here.
        webTitleBarManager.setLeftJsFunc(jsFunc);
    }

    /**
     * Title bar初始化
     *
     * @param titleViewBean
     */
    @Override
    public void initTitleView(TitleViewBean titleViewBean) {
        // Theme "none" hides the bar; "alpha" turns on the manager's alpha mode; any other value,
        // null included, shows the bar with alpha off.
        if ("none".equals(titleViewBean.getTheme())) {
            webTitleBar.setVisibility(View.GONE);
        } else {
            if ("alpha".equals(titleViewBean.getTheme())) {
                webTitleBarManager.setAlpha(true);
            } else {
                webTitleBarManager.setAlpha(false);
            }
            webTitleBar.setVisibility(View.VISIBLE);
            webTitleBarManager.showTitlebar(titleViewBean);
            if (ScreenUtils.needImmerse()) {
                webTitleBarManager.setImmersion();
            }
        }
    }

    @Override
    public void initSearchBarView(SearchViewBean searchViewBean) {

    }

    @Override
    public void initColumnBarView(ColumnViewBean columnViewBean) {

    }

    static class AsynHandler extends Handler {// 防止内种泄露
        /**
         * The weak reference is the only link to the activity, so pending messages do not keep a
         * finished activity reachable.
         */
        private WeakReference<PublicWebViewActivity> weakReference = null;

        public AsynHandler(PublicWebViewActivity activity) {
            weakReference = new WeakReference<PublicWebViewActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 100 is acted on, and it calls initWebView on the referenced activity;
            // other codes are ignored.
            switch (msg.what) {
                case 100:
                    weakReference.get().initWebView();// 加载首页
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取配置数据
     */
    private void configData() {
        // A missing extras bundle or a missing "Config" key leaves mPWConfigBean null.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mPWConfigBean = (PWConfigBean) bundle.getSerializable("Config");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
