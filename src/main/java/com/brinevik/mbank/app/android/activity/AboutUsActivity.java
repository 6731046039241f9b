/*
 * Shows a bundled HTML "about" page in a WebView and puts the app version into it. initGui sets up
 * the WebView and registers a JavaScript bridge; initData reads mWebView, so it needs initGui to
 * have run first. If a Wi-Fi or mobile network is connected, initData installs a WebViewClient and
 * loads AboutUs.html; otherwise it loads error.html with no client. Through the bridge object
 * "to", page script can switch the WebView to the privacy policy page.
 */
package com.brinevik.mbank.app.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

@SuppressLint("SetJavaScriptEnabled")
public class AboutUsActivity extends YTBaseActivity {


    private WebView mWebView;
    private WebSettings websettings;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_safety_tips;
    }

    @Override
    protected void initGui() {
        mWebView = (WebView) findViewById(R.id.webview);
        // 移除系统自带的不安全的js接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        websettings = mWebView.getSettings();
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);
        websettings.setUseWideViewPort(true);// 使能够支持双击缩放
        websettings.setBuiltInZoomControls(true);// 设置支持缩放
        websettings.setUseWideViewPort(true);// 使能够支持双击缩放
        websettings.setSupportZoom(true);// 设置出现缩放工具
        //支持javascript
        websettings.setJavaScriptEnabled(true);
        websettings.setUseWideViewPort(true);
        //缩小内容以适应屏幕宽度
        websettings.setLoadWithOverviewMode(true);
        //查询是否支持多窗口
        websettings.supportMultipleWindows();

        // Page script reaches JSInvoke through the global name "to", so it calls
        // to.setPrivacyTitle().
        mWebView.addJavascriptInterface(new JSInvoke(), "to");
    }

    @Override
    protected void initAction() {
        initTitle();
    }

    @Override
    protected void initData() {

        // Only the connected branch goes through startWebView, so only that branch gets the tel:
        // handling and the version injection. error.html loads with no client installed.
        boolean havemobilebankConnection = havemobilebankConnection();
        if (havemobilebankConnection) {
            startWebView("file:///android_asset/AboutUs.html");

        } else {
            // 加载自定义错误页面
            mWebView.loadUrl("file:///android_asset/error.html");

        }
    }

    // 如果当前网络可用返回true 否则返回false。
    private boolean havemobilebankConnection() {
        // 是否有连接到wifi
        boolean haveConnectedWifi = false;
        // 是否有连接到移动网络
        boolean haveConnectedMobile = false;
        // ConnectivityManager是网络管理器
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        /*
         * getAllNetworkInfo()返回所有网络类型的连接信息
         */
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        /*
         * 判断手机是否联网，getTypeName()方法返回网络类型名称
         */
        for (NetworkInfo ni : netInfo) {
            // WIFI
            if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected())
                haveConnectedWifi = true;
            // MOBILE
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")
                    && ni.isConnected())
                haveConnectedMobile = true;
        }
        // Only networks whose type name is WIFI or MOBILE count. A device connected only through
        // any other type gets error.html.
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * 初始化 webview
     *
     * @param url
     */
    private void startWebView(String url) {
        // The client is set on the WebView, so it stays in force for every later navigation in it,
        // including the privacy page loaded from JSInvoke.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel:链接交给系统拨号界面，其余链接在当前webview中打开
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches means every link is handled here: tel: opens the
                // dialer and anything else is loaded again into this same WebView.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every page that finishes loading in this WebView, so each of
                // those pages gets the setVersion call, not just AboutUs.html.
                super.onPageFinished(view, url);
                //设置版本号
                String version = NetUtil.getVerCode(AboutUsActivity.this);
                // The version is inserted between double quotes, so a version such as 3.0.6
                // produces javascript:setVersion("3.0.6").
                String s = "javascript:setVersion(\"" + version + "\")";
                mWebView.loadUrl(s);
            }
        });

        mWebView.loadUrl(url);
    }

    /**
     * 加载标题
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        titleBarView.setTitleText("关于我们");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar's height grows to 50dp plus the status bar height, so the
            // title content sits below the status bar.
            llMainTitleBar.getLayoutParams().height =
                    ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        // 设置银行标题行背景图片
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    //一个供js调用的类
    public class JSInvoke {

        /**
         * WebView calls bridge methods on a thread that is not the UI thread. The work is posted
         * with runOnUiThread because the activity title and the WebView must be changed on the UI
         * thread.
         */
        @JavascriptInterface
        public void setPrivacyTitle() {
            // 在UI线程中切换标题并加载个人信息保护政策页面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitle("个人信息保护政策");
                    mWebView.loadUrl("file:///android_asset/sjyhproject.html");
                }
            });

        }
    }
}
