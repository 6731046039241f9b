/*
 * Static helpers for the SDK's WebViews. They parse hex color strings leniently, build and rewrite
 * the user-agent with network type and push token, and apply WebView settings and clients.
 * initWebView is the entry point for opening a page: it first writes client info into the page's
 * localStorage, then broadcasts login cookies to the modules.
 */
package com.solvetec.froadsqbk.base.libs.views.fragments.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.ClientInfoUtil;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.modules.push.jpush.JPushHelper;
import com.solvetec.froadsqbk.base.libs.network.NetworkStateReceiver;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.IntentHelper;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.sdk.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Map;

/**
 * Web页面相关的辅助类。
 */
public class WebViewHelper {

    private static final String TAG = "b";

    /**
     * 安全的方式解析颜色，不会抛出异常
     *
     * @param context   Context
     * @param color16Str 颜色的值表达形式，如：ff0000
     * @return int值
     */
    public static int parseColorOrDefault(Context context, String color16Str) {
        try {
            // isValidColor runs first, so invalid input falls through to the default color without
            // throwing; the catch covers parseColor.
            if (isValidColor(color16Str)) {
                return parseColor(color16Str);
            }
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Fallback for blank, "false" or unparseable input.
        return context.getResources().getColor(R.color.solvetec_black);
    }

    /**
     * 将字符串的RGB颜色值解析成int
     *
     * @param color16Str 颜色值
     * @return int值
     * @throws IllegalArgumentException 字符串的颜色值解析失败时
     */
    private static int parseColor(String color16Str) throws IllegalArgumentException {
        // Blank strings and the literal "false" are rejected before parsing.
        if (StringUtils.isBlank(color16Str) || "false".equals(color16Str)) {
            throw new IllegalArgumentException("不是有效的16进制颜色值:" + color16Str);
        }

        try {
            String colorStr = color16Str;
            // Normalization: "ff0000" becomes "#ff0000", which has length 7 and so becomes
            // "#ffff0000" (opaque red); "80ff0000" becomes "#80ff0000" (length 9) and is read as
            // ARGB with its own alpha.
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }

            if (colorStr.length() == 7) {
                //默认设置alpha成不透明状态
                colorStr = "#ff" + colorStr.substring(1);
            }

            return android.graphics.Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            // Rethrows with the caller's original string in the message and the parser's exception
            // kept as the cause.
            throw new IllegalArgumentException("不是有效的16进制颜色值:" + color16Str, e);
        }
    }

    /**
     * 判断字符串是否是有效的十六进制颜色值
     *
     * @param color16Str 颜色的值表达形式
     * @return 是否是有效的颜色值
     */
    public static boolean isValidColor(String color16Str) {
        // Repeats parseColor's normalization without throwing; the two must stay in step or
        // parseColorOrDefault could accept a string that then fails to parse.
        boolean valid = true;
        if (!StringUtils.isBlank(color16Str) && !"false".equals(color16Str)) {
            try {
                String colorStr = color16Str;
                if (!colorStr.startsWith("#")) {
                    colorStr = "#" + colorStr;
                }

                if (colorStr.length() == 7) {
                    //默认设置alpha成不透明状态
                    colorStr = "#ff" + colorStr.substring(1);
                }

                android.graphics.Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * 颜色值是否是白色
     *
     * @param color16Str 颜色的值
     * @return 是否是白色
     */
    public static boolean isWhiteColor(String color16Str) {
        // Only these four spellings count, ignoring case; a short form such as "#fff" or any other
        // white notation returns false.
        return !StringUtils.isBlank(color16Str) &&
                !"false".equals(color16Str) &&
                ("ffffff".equalsIgnoreCase(color16Str)
                        || "ffffffff".equalsIgnoreCase(color16Str)
                        || "#ffffff".equalsIgnoreCase(color16Str)
                        || "#ffffffff".equalsIgnoreCase(color16Str));
    }

    /**
     * 获取推送token，不支持极光推送时返回""
     *
     * @param context Context
     * @return token
     */
    public static String getPushToken(Context context) {
        // Returns an empty string when JPush is not enabled for the current bank.
        return !SQApplication.getApp().getSocialBank().isSupportJGPush() ?
                "" : JPushHelper.getRegistrationId(context);
    }

    /**
     * 构造UA信息
     *
     * @param socialBank      金融社交类型
     * @param origionUaString UA原本的内容
     * @return 构造后的UA信息
     */
    public static String buildUserAgent(String origionUaString, SocialBank socialBank) {
        // Result for app type 1: "<orig>; <sdk ua>; ubank_unionlogin ; token <id>; FFT_SQ_APP";
        // other types get "<orig>; <sdk ua>; net <type>; token <id>; FFT_SQ_APP".
        StringBuilder sb = new StringBuilder(origionUaString);
        sb.append("; ").append(SQApplication.getApp().getSocialBankUserAgentString());

        if (socialBank.getSocialBankAppType() == 1) {
            sb.append("; ubank_unionlogin ; token ").append(getPushToken(SQApplication.getAppContext())).append("; FFT_SQ_APP");
        } else {
            sb.append("; net ").append(NetworkStateReceiver.getNetworkType(SQApplication.getAppContext()));
            sb.append("; token ").append(getPushToken(SQApplication.getAppContext()));
            sb.append("; FFT_SQ_APP");
        }

        return sb.toString();
    }

    public static void openPage(Activity activity, String url) {
        // Delegates to IntentHelper.launchApp.
        IntentHelper.launchApp(activity, url);
    }

    /**
     * 应用UA
     *
     * @param webSettings
     * @param netType
     * @param socialBank
     */
    public static void applyUserAgent(WebSettings webSettings, String netType, SocialBank socialBank) {
        String userAgent;
        // Rewrites only the part of the UA from the first "; net " onward, keeping what comes
        // before it. An empty UA gets a new short UA without a token, and a UA with no "; net " is
        // left as it is.
        String uaString = webSettings.getUserAgentString();
        String str = "net " + netType;
        if (StringUtils.isEmpty(uaString)) {
            if (socialBank.getSocialBankAppType() == 1) {
                userAgent = "; " + str + "; ubank_unionlogin ; FFT_SQ_APP";
            } else {
                userAgent = "; " + str + "; FFT_SQ_APP";
            }
        } else {
            // Example: "X; sdk; net 4g; token a; FFT_SQ_APP" with netType "wifi" becomes "X; sdk;
            // net wifi; token <current id>; FFT_SQ_APP". A UA built by buildUserAgent for app type
            // 1 has no "; net " segment, so it reaches the early return.
            int index = uaString.indexOf("; net ");
            if (index >= 0) {
                userAgent = uaString.substring(0, index);
                userAgent += "; " + str;
                SQLog.d(TAG, userAgent);
                if (socialBank.getSocialBankAppType() == 1) {
                    userAgent += "; ubank_unionlogin ; token " + getPushToken(SQApplication.getAppContext()) + "; FFT_SQ_APP";
                } else {
                    userAgent += "; token " + getPushToken(SQApplication.getAppContext()) + "; FFT_SQ_APP";
                }
            } else {
                return;
            }
        }
        webSettings.setUserAgentString(userAgent);

    }

    /**
     * @param webView
     * @description 给H5页面注入客户端信息
     */
    private static void injectClientInfo(WebView webView) {
        // 兼容老板本的写法
        if (android.os.Build.VERSION.SDK_INT >= DisplayUtils.getMinSdkVersion()) {
            // Runs only when the platform level is at least DisplayUtils.getMinSdkVersion().
            String data = ClientInfoUtil.getClientInfoJson();
            if (data != null) {
                // From KitKat on, the script runs through evaluateJavascript; earlier levels load
                // it as a javascript: URL. The JSON is placed inside single quotes, so it must not
                // contain an unescaped single quote.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("localStorage.setItem('clientInfoData','" + data + "');", null);
                } else {
                    webView.loadUrl("javascript:localStorage.setItem('clientInfoData','" + data + "');");
                }
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView, WebSettings webSettings, DownloadListener downloadListener) {

        // Sets no clients, so any chrome or view clients already on the WebView stay in place.
        setupWebViewWithClients(webView, webSettings, null, null, downloadListener);
    }

    /**
     * 设置WebView过载了的WebChromeClient、WebViewClient、DownloadListener
     *
     * @param webView
     * @param webSettings
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebViewWithClients(WebView webView, WebSettings webSettings, WebChromeClient chromeClient,
                                               WebViewClient webViewClient, DownloadListener downloadListener) {
        // DOM storage is turned on and the localStorage write in injectClientInfo depends on it;
        // the text zoom is fixed at 100 so system font scaling does not resize pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSavePassword(false);
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccessFromFileURLs(false);//禁用js方法访问任何原始的web资源
        webSettings.setAllowUniversalAccessFromFileURLs(false);//禁用JavaScript可以访问任何来源的内容
        //让webview允许设置cookie
        if (Build.VERSION.SDK_INT >= 21) {
            // The third-party cookie setting exists only from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= 21) {// 21表示5.0
            // 5.0以上以兼容模式加载混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A null client or listener leaves the current one on the WebView unchanged.
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (downloadListener != null) {
            webView.setDownloadListener(downloadListener);
        }
    }

    //从cookie中读取用户信息并广播给各模块
    private static void syncUserInfo(WebView webView) {
        // Reads the cookies stored for the app's index URL and not for the WebView's current page.
        String cookies = CookieManager.getInstance().getCookie(SQApplication.getApp().getIndexUrl());
        Map<String, String> cookiesMap = CookieParser.parseCookies(cookies);
        String mUid = cookiesMap.get("m_uid");
        String mToken = cookiesMap.get("m_token");
        if (StringUtils.isMeaningful(mUid) && StringUtils.isMeaningful(mToken)) {
            // Event code 9 carries the whole cookie map, and it is broadcast only when both m_uid
            // and m_token have values.
            ModuleEvent event = new ModuleEvent(9, cookiesMap);
            ModulesManager.getInstance().broadcastModuleEvent(event);
        } else {
            SQLog.d(TAG, "mUid is null or mToken is null");
        }
    }

    /**
     * 进入Web页面，相关初始化操作
     *
     * @param webView WebView的实例
     */
    public static void initWebView(WebView webView) {
        // Client info is injected before cookies are synced; neither step uses the other's result.
        WebViewHelper.injectClientInfo(webView);
        WebViewHelper.syncUserInfo(webView);
    }

}
