/*
 * Sets up and drives the app's main light-style web page from a single shared instance. Callers
 * hand it an activity with setContext before calling initWebview. initWebview finds the web view,
 * progress bar and container in that activity, configures and loads the page, and registers a
 * JavaScript bridge. Page scripts call the bridge to ask about login state or to open another
 * page, and replies go back through loadJsFun as a JavaScript call. A chrome client moves the
 * progress bar as the page loads.
 */
package com.brinevik.mbank.app.android.fragment.fragment.favor.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.entity.event.CertificationEvent;
import com.brinevik.mbank.app.android.plugin.tools.Load3H5Utils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.utils.CommonUtils.Configuration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewClassForMainlightStyle {

    /**
     * Created lazily by getInstance and held in a static field, so it keeps the activity and views
     * it references.
     */
    private static WebViewClassForMainlightStyle mInstance = null;
    private static final String TAG = "ViewClassForMainlight";
    private RelativeLayout mRlWeb;
    private WebView mWebView;
    private ProgressBar myProgressBar;
    private Activity mActivity;

    private WebViewClassForMainlightStyle() {
    }

    public static WebViewClassForMainlightStyle getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewClassForMainlightStyle();
        }
        return mInstance;
    }

    /**
     * Must be called before initWebview, isMyNetWorkConnect or loadJsFun, since all of them use
     * this activity.
     */
    public void setContext(Activity context) {
        mActivity = context;
    }

    /**
     * initWebview replaces this value with the view it finds in the activity.
     */
    public void setWebView(WebView s) {
        mWebView = s;
    }

    @SuppressLint("JavascriptInterface")
    public void initWebview() {
        // The activity's layout must hold rl_web, webView and progressBar, or the later calls on
        // these fields throw on null.
        mRlWeb = (RelativeLayout) mActivity.findViewById(R.id.rl_web);
        mWebView = (WebView) mActivity.findViewById(R.id.webView);
        myProgressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        //加载前，显示mywebview
        mRlWeb.setVisibility(View.VISIBLE);
        // Removes interfaces that some platform versions expose to scripts by default, before any
        // page is loaded.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings websettings = mWebView.getSettings();
        // Pages loaded from file URLs may not read other files or other origins.
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);
        // 设置webview大小自适应
        websettings.setUseWideViewPort(true);
        // 关闭webview中缩放按钮
        websettings.setBuiltInZoomControls(false);
        // 设置webview支持缩放
        websettings.setSupportZoom(true);
        // 支持js
        websettings.setJavaScriptEnabled(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setDomStorageEnabled(true);
        //http与 https混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, pages may mix http and https content in compatibility mode.
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Page scripts reach JsInWork under the name xxx.
        mWebView.addJavascriptInterface(new JsInWork(), "xxx");
        // Configuration.isTest picks the test or production address from string resources.
        if (Configuration.isTest) {
            // 请加载配置文件中的缓存测试地址
            mWebView.loadUrl(mActivity.getResources().getString(R.string.main_web_url_t));
        } else {
            mWebView.loadUrl(mActivity.getResources().getString(R.string.main_web_url));
        }
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * 打開指定的頁面
     *
     * @param type   加载方式（原生；缓存；h5）
     * @param url    要加载的地址
     * @param title  webview顶部标题
     * @param config h5头部配置
     */
    private void open(String type, final String url, String title, String config) {
        if (type.equals("0")) {// 原生加载
        } else if (type.equals("1")) {// 缓存加载
            Bundle mBundle = new Bundle();
            // Removes every occurrence of the prefix, so "/page/iphone.html?path=a/b.html" becomes
            // "a/b.html". The result goes to MainActivity with version 0.1, so the activity must
            // be a MainActivity.
            String ul = url.replace("/page/iphone.html?path=", "");
            ((MainActivity) mActivity).loadUrlWithIntent(new UrlVersionVo(ul, "0.1"), mBundle);
        } else if (type.equals("2")) {// h5加载
            // Opens the url as an H5 page with the given title and header config.
            Load3H5Utils h5Utils = new Load3H5Utils(mActivity);
            h5Utils.loadUrl(url, title, config);
        }
    }

    /**
     * @param reportData 需要回传的数据
     */
    public void loadJsFun(String urlJSFunName, String reportData) {
        // 数据作为转义后的js字符串传入
        String url = "javascript:" + urlJSFunName + "(" + JSONObject.quote(reportData) + ")";
        // For example, data {"state":"1"} passed to f becomes f("{\"state\":\"1\"}"). With no
        // network connected, the call is dropped without notice.
        if (isMyNetWorkConnect()) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 网络是否连接
     *
     * @return
     */
    public boolean isMyNetWorkConnect() {
        // Returns true if any WIFI or MOBILE network reports connected, matching type names
        // regardless of case. Other types are ignored, and an empty list gives false.
        boolean isConnect = false;
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] ni = cm.getAllNetworkInfo();
        for (NetworkInfo info : ni) {
            if (info.getTypeName().equalsIgnoreCase("WIFI") || info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    isConnect = true;
                }
            }
        }
        return isConnect;
    }


    /**
     * js交互类
     */
    class JsInWork {
        /**
         * 和webview交互，判断是否需要登录
         * 用于判断是否登录跟触发登录
         *
         * @param dataStr type=0：只判断,返回1、0   其他：触发登录认证
         */
        @JavascriptInterface
        public void loginForFirstPageWebview(String dataStr) {

            try {
                // A missing type or malformed JSON throws JSONException, which only prints a stack
                // trace, so the page gets no reply.
                JSONObject dataJson = new JSONObject(dataStr);
                String type = dataJson.getString("type");
                Log.d(TAG, "loginForFirstPageWebview->" + dataJson.toString());
                // Type 0 answers by calling loginForFirstPageWebviewResult with {"state":"1"} when
                // logged in and {"state":"0"} otherwise.
                if (type.equals("0")) {// 只判断,返回1、0
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("state", UserManager.getInstance().isLogin() ? "1" : "0");
                    loadJsFun("loginForFirstPageWebviewResult", jsonObj.toString());
                } else {// 触发登录认证
                    // Any other type posts a CertificationEvent on the default EventBus for a
                    // subscriber to start login.
                    EventBus.getDefault().post(new CertificationEvent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /***
         * 和webview交互，页面跳转
         * @param dataStr
         */
        @JavascriptInterface
        public void gotoMBankFun(String dataStr) {
            try {
                JSONObject dataJson = new JSONObject(dataStr);
                Log.d(TAG, "gotoMBankFun->" + dataJson.toString());
                // optString returns an empty string for missing keys, so only malformed JSON
                // reaches the catch and its hint dialog.
                String type = dataJson.optString("type");// 加载类型 0：原生；1：缓存；2：H5；
                String url = dataJson.optString("url");
                String title = dataJson.optString("title");
                String configData = dataJson.optString("configData");
                String isLogin = dataJson.optString("isLogin");// 是否需要登录 0：不需要；1：需要
                // Only isLogin "1" needs a session. Without one, login is requested and this call
                // does not open the page.
                if (!TextUtils.isEmpty(isLogin) && isLogin.equals("1")) {// 需要登录
                    if (UserManager.getInstance().isLogin()) {
                        open(type, url, title, configData);
                    } else {
                        // 需要登录，触发登录
                        EventBus.getDefault().post(new CertificationEvent());
                    }
                } else {// 不需要登录，直接打开
                    open(type, url, title, configData);
                }
            } catch (JSONException e) {
                Log.d(TAG, "gotoMBankFun->" + e.getMessage());
                NetUtil.showHintDialog(mActivity, "", "数据解析失败，请联系客服！");
            }
        }

    }


    /***
     * 根据加载进度显示或隐藏进度条
     */
    protected class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below that it is shown if hidden and set to the value, so
            // 40 shows a bar at 40.
            if (newProgress == 100) {
                myProgressBar.setVisibility(View.GONE);
            } else {
                if (myProgressBar.getVisibility() == View.GONE) {
                    myProgressBar.setVisibility(View.VISIBLE);
                }
                myProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
