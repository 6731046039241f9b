/*
 * Parses the page's JSON parameters into a string map. It passes the map, the WebView and this
 * service to JsBridgeHandlers.handleAccountOperation, which picks the operation and can answer
 * through this service's result methods.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

/**
 * 解析json参数并交给JsBridgeHandlers处理
 */
public class JsBridgeJsonService extends JsBridgeServiceBase {
    private static final String TAG = "b";

    public JsBridgeJsonService(JsToNativeMessage bridge) {
        super(bridge);
    }

    public JsBridgeJsonService(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }

    @Override
    public void processRequest(WebView webView) {
        String strJson = bridge.getParams();
        SQLog.d(TAG,"strJson ："+strJson);
        // The raw string is logged before parsing, so the original input is recorded whatever the
        // map ends up holding.
        Map<String, String> map = JsonUtil.paseJson(strJson);
        JsBridgeHandlers.handleAccountOperation(map,webView,this);
    }


}
