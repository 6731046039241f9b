/*
 * Sets up a WebView for the app's own H5 pages and routes its events. The constructor applies the
 * settings and installs the inner WebViewClient and a chrome client. An optional
 * WebViewManageListener receives load errors, and an optional H5CacheInterceptor answers URL-based
 * resource requests. Navigation is split by bank number, host and scheme between a browser
 * chooser, loading in the view and system intents. The NativePlugin wait panel is hidden on errors
 * and when a page outside the service and resource base URLs finishes. setCookies replaces the
 * WebView cookie store with the given cookies bound to the service base URL.
 */
package com.brinevik.mbank.app.utils.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.plugin.NativePlugin;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.utils.ToastTools;

import java.util.List;

import okhttp3.Cookie;

public class YTWebViewManage {

    public static final String TAG = "YTWebViewManage";

    private WebView webView = null;
    private List<Cookie> cookies = null;
    /**
     * Used to read resources, start activities, sync cookies and get the package manager.
     */
    private Context context = null;
    private NativePlugin plugin = null;
    private boolean isNeedCope;
    //H5离线缓存拦截器
    private H5CacheInterceptor urlInterceptor;
    /**
     * 对WebView进行管理后需要进一步处理逻辑的事件监听
     */
    private WebViewManageListener webViewManageListener = null;


    public YTWebViewManage(Context context, WebView webView, NativePlugin plugin, boolean isNeedCope) {
        this.context = context;
        this.webView = webView;
        this.plugin = plugin;
        this.isNeedCope = isNeedCope;
        // Runs last so that webView, context and plugin are all assigned before the clients that
        // use them are installed.
        initWebSettings();
    }

    /**
     * @param webViewManageListener 需要在WebViewClient或WebChromeClient中处理的逻辑
     */
    public YTWebViewManage(Context context, WebView webView, WebViewManageListener webViewManageListener,
                           NativePlugin plugin, boolean isNeedCope) {
        this(context, webView, plugin, isNeedCope);
        // Assigned after the settings are applied; that is fine because the listener is read only
        // inside the client callbacks.
        this.webViewManageListener = webViewManageListener;
    }

    @SuppressLint("NewApi")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The suffix is added straight onto the default user agent, with no separating space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "ANDROID_HNRCC/FXED");
        // setMixedContentMode exists from API 21; ALWAYS_ALLOW lets https pages load http
        // subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            //适配5.0不允许http和https混合使用情况
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setSavePassword(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        removeUnSafeJavascriptInterface();
        setWebChromeClient(true);
        // webViewClient comes from a field initializer, which runs before the constructor body, so
        // it is non-null here.
        webView.setWebViewClient(webViewClient);
    }

    /**
     * 删除不安全的JavaScript接口
     */
    private void removeUnSafeJavascriptInterface() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public H5CacheInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }

    public void setUrlInterceptor(H5CacheInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    /**
     * WebViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // Timestamp of the previous URL-based intercept call. On the first call the logged gap is
        // measured from 0, so it equals the full current epoch milliseconds.
        private long time = 0;

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Looks up the bool resource "isDebug"; handler.proceed is called only when it is
            // true. If the resource is absent, getBoolean throws Resources.NotFoundException.
            if (context.getResources()
                    .getBoolean(context.getResources()
                            .getIdentifier("isDebug", "bool", context.getPackageName()))) {
                handler.proceed();
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logs.d(TAG, "shouldOverrideUrlLoading----" + url);
            boolean result = false;
            try {
                if (Constans.getBankNo(context).equals("5200") && url.contains("appzxkf=openinbrowser")) {
                    openBrowser(url);
                } else if (url.indexOf("https://render.alipay.com") != -1) {
                    view.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.requestFocus();
                    view.loadUrl(url);
                } else {
                    // A non-http scheme such as "tel:" goes to the system as ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
                result = true;
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logs.d("APPRestClient", "onPageStarted----" + url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logs.d(TAG, "shouldInterceptRequest----[%s]", url);
            Logs.d(TAG, "shouldInterceptRequest----[%s]", System.currentTimeMillis() - time);
            time = System.currentTimeMillis();
            WebResourceResponse response = null;
            if (urlInterceptor != null) {
                // A null response lets the WebView fetch the resource normally.
                response = urlInterceptor.loadUrl(url);
            }
            return response;
        }

        /**
         * 拦截所有返回
         *
         * @param view
         * @param request
         * @return
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response;
                // The NetUtil helper is asked first; a non-null response from it means
                // urlInterceptor is never consulted for that request.
                response = NetUtil.shouldInterceptRequestHelp(view, request);
                if (response == null) {
                    response = super.shouldInterceptRequest(view, request);
                }
            return response;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            Logs.d(TAG, "onPageFinished----" + System.currentTimeMillis());
            if(!(url.contains(ServiceUrlManager.getServiceBaseUrl())||url.contains(ServiceUrlManager.getResourceBaseUrl()))){
                plugin.hideWaitPanel();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String errorFlagString;
            // Maps the WebView error code to a user-facing message. Codes not listed, such as
            // ERROR_FILE_NOT_FOUND, get the "unknown error" text.
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION://用户认证失败
                    errorFlagString = "用户认证失败";
                    break;
                case WebViewClient.ERROR_BAD_URL://URL 格式错误
                    errorFlagString = "URL 格式错误";
                    break;
                case WebViewClient.ERROR_CONNECT://连接服务器失败
                    errorFlagString = "连接服务器失败";
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    errorFlagString = "服务器绑定或代理失败";
                    break;
                case WebViewClient.ERROR_PROXY_AUTHENTICATION: //用户代理验证失败
                    errorFlagString = "用户代理验证失败";
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    errorFlagString = "网络连接超时";
                    break;
                default:
                    errorFlagString = "未知错误";
                    break;
            }
            // The panel is hidden before the listener is told; with no listener set, only this
            // hiding happens.
            plugin.hideWaitPanel();
            if (webViewManageListener != null) {
                webViewManageListener.onClickErrorConfirm(errorCode, description, errorFlagString);
            }
        }

    };

    /**
     * 设置WebView事件监听
     *
     * @param webViewManageListener
     */
    public void setListener(WebViewManageListener webViewManageListener) {
        // Replaces any listener passed to the constructor.
        this.webViewManageListener = webViewManageListener;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object plugin, String webSpTag) {
        // webSpTag becomes the global name under which page JavaScript sees the object.
        webView.addJavascriptInterface(plugin, webSpTag);
    }

    /**
     * 设置cookies
     *
     * @param cookies
     */
    public void setCookies(List<Cookie> cookies) {
        // Clears every cookie first, so only the new list remains after the sync.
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
        // createInstance must precede CookieSyncManager.getInstance(), which throws
        // IllegalStateException otherwise.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                // Name "SID", value "abc" and domain "example.com" give
                // "SID=abc;domain=example.com", set against the service base URL.
                String sessionstring = cookies.get(i).name() + "=" + cookies.get(i).value() + ";domain=" + cookies.get(i).domain();
                cookieManager.setCookie(ServiceUrlManager.getServiceBaseUrl(), sessionstring);
                // 只记录cookie名称，不记录其值
                Logs.d(TAG, "sessionstring----->" + cookies.get(i).name());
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
     * Single-cookie form of the list overload; here the domain attribute follows "; " with a
     * space, and a null cookie clears all cookies.
     */
    private void syncCookies(Cookie sessionCookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (sessionCookie != null) {
            String cookieString = sessionCookie.name() + "=" + sessionCookie.value() + "; domain=" + sessionCookie.domain();
            // 只记录cookie名称，不记录其值
            Logs.d(TAG, "sessionstring----->" + sessionCookie.name());
            cookieManager.setCookie(ServiceUrlManager.getServiceBaseUrl(), cookieString);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 清除cookie
     */
    private void removeCookie() {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * false removes the chrome client; true installs one whose only override calls super, so it
     * behaves like a plain WebChromeClient.
     */
    public void setWebChromeClient(boolean permit) {
        if (!permit) {
            webView.setWebChromeClient(null);
        } else {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }


    /**
     * Shows a chooser titled "please choose a browser" when any activity can view the URL, and
     * otherwise shows a long toast saying the link is wrong or there is no browser.
     */
    public void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);  //其中url是一个网址的参数。
        intent.setData(content_url);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastTools.showLong(context, "链接错误或无浏览器");
        }
    }


    /**
     * WebView管理完成后对外提供的事件监听处理
     *
     */
    public static interface WebViewManageListener {
        /**
         * Receives the raw error code, the WebView's description and the message mapped in
         * onReceivedError.
         */
        void onClickErrorConfirm(int errorCode, String description, String errorFlag);
    }

    public NativePlugin getPlugin() {
        return plugin;
    }
}
