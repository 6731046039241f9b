/*
 * Handles a page's request to close itself. It logs the parameters, then passes this service and
 * the WebView to JsBridgeHandlers.queryNoOtherView, which acts on the request and can reply
 * through this service.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

/**
 * html请求关闭本页
 */
public class CloseViewService extends JsBridgeServiceBase {

    private static final String TAG = "FFTNativeCloseViewService";


    public CloseViewService(JsToNativeMessage bridge) {
        super(bridge);

    }

    public CloseViewService(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }

    @Override
    public void processRequest(WebView webView) {
        SQLog.d(TAG, "processJsRequest ："+bridge.getParams());
        JsBridgeHandlers.queryNoOtherView(this, webView);
    }
}
