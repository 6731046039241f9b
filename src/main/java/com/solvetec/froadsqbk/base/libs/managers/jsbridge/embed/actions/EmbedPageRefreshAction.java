/*
 * Handles an embedded page's refresh request by passing this action and the calling WebView to
 * JsBridgeHandlers.publishWebViewLoadEvent, the same call PageRefreshService makes.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class EmbedPageRefreshAction extends EmbedBaseJsApiService {

    public EmbedPageRefreshAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        JsBridgeHandlers.publishWebViewLoadEvent(this, webView);
    }
}
