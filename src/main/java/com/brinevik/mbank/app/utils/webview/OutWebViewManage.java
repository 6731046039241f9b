/*
 * Sets up a WebView supplied by the caller for outside H5 pages and handles its navigation and
 * cookies. The constructor applies all settings at once and installs the inner WebViewClient. For
 * the "newLoan" and "gxloan" page tags it also installs a face-verification setup and chrome
 * client. The activity is held through a WeakReference, and each callback reads it again with
 * get(). setCookies clears the WebView cookie store, then writes each given cookie against the
 * service base URL and syncs.
 */
package com.brinevik.mbank.app.utils.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.plugin.tools.H5FaceWebChromeClient;
import com.brinevik.mbank.app.android.plugin.tools.WBH5FaceVerifySDK;
import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;
import com.brinevik.service.ServiceUrlManager;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Cookie;

public class OutWebViewManage {

    public static final String TAG = "OutWebViewManage";

    private WebView webView = null;
    /**
     * A weak reference, so this manager alone does not keep the activity from being collected.
     */
    private WeakReference<Activity> weakActivity;
    private final CircleLoadingView circleLoadingView;
    private final H5RequestBean mH5Bean;
    /**
     * Holds the list last passed to setCookies; here it is only stored and handed on to
     * syncCookies.
     */
    private List<Cookie> cookies = null;

    public OutWebViewManage(Activity mActivity, WebView webView, CircleLoadingView circleLoadingView,
                            H5RequestBean mH5Bean) {
        weakActivity = new WeakReference<Activity>(mActivity);
        this.webView = webView;
        this.circleLoadingView = circleLoadingView;
        this.mH5Bean = mH5Bean;
        // Runs last because initWebSettings reads webView and the mH5Bean tag, so both must
        // already be assigned.
        initWebSettings();
    }

    @SuppressLint("NewApi")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The suffix is added straight onto the default user agent, with no separating space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "ANDROID_HNRCC/FXED");
        webSettings.setSavePassword(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        removeUnSafeJavascriptInterface();
        // Clears any chrome client before the tag check below, so a chrome client stays installed
        // only for the two loan tags.
        webView.setWebChromeClient(null);
        // setMixedContentMode exists from API 21; ALWAYS_ALLOW lets https pages load http
        // subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            //适配5.0不允许http和https混合使用情况
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // webViewClient is set by a field initializer, and those run before the constructor body,
        // so it is already non-null here.
        webView.setWebViewClient(webViewClient);
        // Putting the constant first means a null tag simply fails the match rather than throwing.
        if ("newLoan".equals(mH5Bean.getWebSpTag()) || "gxloan".equals(mH5Bean.getWebSpTag())) {
            //贷款页面额外集成人脸识别
            WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, weakActivity.get());
            webView.setWebChromeClient(new H5FaceWebChromeClient(weakActivity.get()));
        }

    }
    /**
     * 删除不安全的JavaScript接口
     */
    private void removeUnSafeJavascriptInterface() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }


    /**
     * WebViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Looks up the bool resource named "isDebug" in the app package; handler.proceed is
            // called only when it is true. If the resource is absent, getIdentifier returns 0 and
            // getBoolean throws Resources.NotFoundException.
            if (weakActivity.get()
                    .getResources()
                    .getBoolean(weakActivity.get()
                            .getResources()
                            .getIdentifier("isDebug", "bool", weakActivity.get().getPackageName()))) {
                handler.proceed();
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logs.d(TAG, "shouldOverrideUrlLoading----" + url);
            boolean result = false;
            try {
                // An http or https URL is loaded in this same view. Any other scheme, for example
                // "tel:10086", goes to the system as an ACTION_VIEW intent. Any exception, such as
                // ActivityNotFoundException, leaves result false, and the WebView then handles the
                // URL itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.requestFocus();
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    weakActivity.get().startActivity(intent);
                }
                // Returning true tells the WebView the app handled the navigation, including the
                // http case where loadUrl was called explicitly.
                result = true;
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logs.d(TAG, "onPageFinished----" + System.currentTimeMillis());
            // The loading view is left alone if the activity is already finishing.
            if(!weakActivity.get().isFinishing()){
                circleLoadingView.setVisibility(View.GONE);
            }
        }

    };


    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object plugin, String webSpTag) {
        webView.addJavascriptInterface(plugin, webSpTag);
    }

    /**
     * 设置cookies
     *
     * @param cookies
     */
    public void setCookies(List<Cookie> cookies) {
        // Clears every WebView cookie, not only the service ones, so no cookies from an earlier
        // session remain alongside the new list.
        removeCookie();
        this.cookies = cookies;
        syncCookies(this.cookies);
    }
    /**
     * 同步获取的cookie到web
     *
     * @param cookies
     */
    private void syncCookies(List<Cookie> cookies) {
        // createInstance must run before CookieSyncManager.getInstance() below, which throws
        // IllegalStateException if no instance exists.
        CookieSyncManager.createInstance(weakActivity.get());
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                // A cookie with name "SID", value "abc" and domain "example.com" becomes
                // "SID=abc;domain=example.com". It is set against the service base URL whatever
                // its own domain is.
                String sessionstring = cookies.get(i).name() + "=" + cookies.get(i).value() + ";domain=" +
                        cookies.get(i).domain();
                cookieManager.setCookie(ServiceUrlManager.getServiceBaseUrl(), sessionstring);
            }
            CookieSyncManager.getInstance().sync();
        } else {
            // A null list wipes both persistent and session cookies.
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 清除cookie
     */
    private void removeCookie() {
        CookieSyncManager.createInstance(weakActivity.get());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
