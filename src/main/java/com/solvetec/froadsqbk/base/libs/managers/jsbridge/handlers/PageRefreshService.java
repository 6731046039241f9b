/*
 * Reloads the page on request by passing this service and the WebView to
 * JsBridgeHandlers.publishWebViewLoadEvent. It has only the one-argument constructor, so its
 * results always go through deliverCallback.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

/**
 * html请求native刷新页面
 */
public class PageRefreshService extends JsBridgeServiceBase {

    public PageRefreshService(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void processRequest(WebView webView) {
        JsBridgeHandlers.publishWebViewLoadEvent(this,webView);
    }

}
