/*
 * Serves the network-info bridge call by calling JsBridgeHandlers.getDeviceInfo with this service
 * as the callback; the params are not read.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class GetNetworkInfoService extends EmbedBaseJsApiService {

    public GetNetworkInfoService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {

        // Any reply goes through onData to the WebView set by attachWebView.
        JsBridgeHandlers.getDeviceInfo(this);
    }
}
