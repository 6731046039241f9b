/*
 * Clears the web cache on request by handing this service and the WebView to
 * JsBridgeHandlers.clearWebCache, which can report back through this service.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

public class JsBridgeWebViewAction extends JsBridgeServiceBase {

    public JsBridgeWebViewAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    public JsBridgeWebViewAction(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }


    /**
     * 清理web缓存
     *
     * @param webView
     */
    @Override
    public void processRequest(WebView webView) {
        JsBridgeHandlers.clearWebCache(this,webView);
    }
}
