/*
 * Opens a new web page when the page requests it. onProcessJsRequest parses the params, drops
 * repeats, and calls openWebPage, which AddStaticViewService also uses. openWebPage first offers
 * the request to JsBridgeHandlers.openThirdPartyPage. Otherwise, for network or javascript URLs,
 * it builds an Intent for SqMainMultiContentActivity carrying the URL, a full-screen flag, and
 * either the view tag or navigation extras. It starts that Intent from the current embed
 * fragment's activity when the callback's status is 1, and otherwise from the application context
 * as a new task.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Map;

public class AddViewService extends EmbedBaseJsApiService {

    private static final String TAG5 = "FFTEmbedAddViewService";

    /**
     * These fields are shared by all instances: the time and WebView hash of the last request that
     * passed the guard.
     */
    private static long lastRequestTime;
    private static int lastViewHash;

    public AddViewService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    public static void openWebPage(JsResultCallback callback, Map<String, String> jsonMap, String url, boolean addStaticView) {
        // A true result means the third-party handler took the URL, so no activity is started
        // here.
        boolean result = JsBridgeHandlers.openThirdPartyPage(callback,jsonMap, url);
        if (result) {
            return;
        }

        // do/while(false) gives a single exit point. The break skips launching for URLs that are
        // neither network nor javascript URLs, so for example a file: URL starts nothing.
        do {
            if (!URLUtil.isNetworkUrl(url) && !URLUtil.isJavaScriptUrl(url)) {
                break;
            }

            SQLog.i(TAG5, "将使用默认跳转");

            // The Intent is built on the application context, so the fallback can start it outside
            // an activity.
            Context appContext = SQApplication.getAppContext();
            Intent intent = new Intent(appContext,
                    SqMainMultiContentActivity.class);
            intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL", url);

            // Static views carry the full-screen flag and the view tag taken from the params.
            if (addStaticView) {
                String viewTag = jsonMap.get("tag");
                String jsonStr = jsonMap.get("clear");
                // Full screen is set only when the value is exactly "true"; null or "TRUE" give
                // false.
                intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_FULLSCREEN", "true".equals((String) jsonMap.get("fullScreen")));
                intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_VIEWTAG", viewTag);
            } else {

                String newNavi = jsonMap.get("isOtherView");
                intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_FULLSCREEN", "true".equals((String) jsonMap.get("fullScreen")));

                // Only when isOtherView is exactly "true" are the third-view flag, title and
                // colours added. Absent values are put as null.
                if ("true".equals(newNavi)) {
                    String titleColor = jsonMap.get("color");
                    String bgColor = jsonMap.get("bg");
                    String title = jsonMap.get("title");
                    intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_ISTHIRDVIEW", true);
                    intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVITITLE", title);
                    intent.putExtra(
                            "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVITITLECOLOR",
                            titleColor);
                    intent.putExtra(
							"com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVIBGCOLOR", bgColor);
                }
            }

            // The base class returns 1, so embedded services try the fragment's activity first.
            // startActivityForResult with request code 1003 sends the result back to that
            // activity.
            if (callback.getStatus() == 1) {
                Fragment currentEmbedFragment = UIHandlerManger.getInstance().getCurrentEmbedFragment();
                if (currentEmbedFragment != null && currentEmbedFragment.getActivity() != null) {
                    currentEmbedFragment.getActivity().startActivityForResult(intent,
                            1003);
                    return;
                }
            }
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. This path runs
            // when status is not 1, or when there is no fragment or activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } while (false);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        SQLog.i(TAG5, "onProcessJsRequest");
        String jsonString = jsNativeMessage.getParams();

        Map<String, String> jsonMap = JsonUtil.paseJson(jsonString, false);

        if (jsonMap != null) {
            String url = (String) jsonMap.get("url");
            if (url != null) {
                // Same 1500 ms guard as AddStaticViewService, but with separate static fields, so
                // the two types never block each other.
                long requestTime = System.currentTimeMillis();
                // 防重
                if (!isAutoLoad() || requestTime - lastRequestTime >= 1500
                        || webView.hashCode() != lastViewHash) {
                    lastRequestTime = requestTime;
                    lastViewHash = webView.hashCode();
                    openWebPage(this, jsonMap, url, false);
                }
            }
        }
    }
}
