/*
 * Handles a clipboard-copy request from the web page. It flattens the parameter JSON into a string
 * map and hands that map, with this service, to JsBridgeHandlers.copyToClipboard.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

public class CopyClipBoardService extends JsBridgeServiceBase {
    private static final String TAG = "FFTCopyClipBoard";

    public CopyClipBoardService(JsToNativeMessage message) {
        super(message);
    }

    public CopyClipBoardService(JsToNativeMessage message, TransferDataService dataService) {
        super(message, dataService);
    }

    @Override
    public void processRequest(WebView webView) {
        String strJson = bridge.getParams();
        SQLog.i(TAG, "processJsRequest " + strJson);
        // Uses the single-argument paseJson. JsonForwardService calls the overload that takes
        // false as a second argument.
        final Map<String, String> jsonData = JsonUtil.paseJson(strJson);
        JsBridgeHandlers.copyToClipboard(CopyClipBoardService.this, jsonData);
    }
}
