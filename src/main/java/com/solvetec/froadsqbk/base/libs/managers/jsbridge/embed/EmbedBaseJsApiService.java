/*
 * Base class for every embedded bridge action. It keeps the message the page sent. attachWebView
 * stores the WebView and then runs the subclass's onProcessJsRequest. onData wraps a result into a
 * response script for that message and loads it into the stored WebView. A reply only reaches the
 * page after attachWebView has stored a WebView.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeMessageHelper;

public abstract class EmbedBaseJsApiService implements EmbedJsApiService {

    private static final String TAG = "EmbedBaseJsApiService";
    protected JsToNativeMessage jsNativeMessage;

    /**
     * Subclasses read this through isAutoLoad to decide whether to skip repeated requests.
     * EmbedJsHandler sets it before attachWebView.
     */
    private boolean autoLoad = true;

    private WebView webView;

    public EmbedBaseJsApiService(JsToNativeMessage jsNativeMessage) {
        this.jsNativeMessage = jsNativeMessage;
    }

    @Override
    public int getStatus() {
        // AddViewService.openWebPage checks for status 1 and then starts its page from the current
        // embed fragment's activity.
        return 1;
    }

    @Override
    @Deprecated
    public void onResult2(int status, String jsonResult, boolean delete) {
        onData(jsonResult);
    }

    public abstract void onProcessJsRequest(WebView webView);

    @Override
    public void onData(String jsonResult) {
        SQLog.d(TAG, "processWebviewCallBack:" + jsonResult);

        JavascriptCallMessage message = JsBridgeMessageHelper.buildResponseWithData(this.jsNativeMessage,
                jsonResult);

        // Before attachWebView runs, the field is null, so the response is dropped and no script
        // is loaded.
        if (webView != null && message != null) {
            webView.loadUrl(message.getScript());
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public final void attachWebView(final WebView webView) {
        this.webView = webView;
        // Exceptions from a subclass are printed and swallowed here, so a failing action never
        // reaches EmbedJsHandler.
        try {
            onProcessJsRequest(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }
}
