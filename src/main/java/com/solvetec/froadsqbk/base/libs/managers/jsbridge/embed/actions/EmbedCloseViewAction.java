/*
 * Handles an embedded page's request to close its view by passing this action and the calling
 * WebView to JsBridgeHandlers.publishWebViewStopEvent; the request parameters are not read.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class EmbedCloseViewAction extends EmbedBaseJsApiService {

    public EmbedCloseViewAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        JsBridgeHandlers.publishWebViewStopEvent(this, webView);
    }
}
