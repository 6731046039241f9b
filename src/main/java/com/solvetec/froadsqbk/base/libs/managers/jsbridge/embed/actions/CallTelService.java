/*
 * Handles the phone-call bridge call. It parses the message params into a map and hands it to
 * JsBridgeHandlers.callPhone, with this service as the result callback.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

public class CallTelService extends EmbedBaseJsApiService {
    public CallTelService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        // Whatever paseJson returns goes straight to the handler without a check here.
        JsBridgeHandlers.callPhone(this, JsonUtil.paseJson(jsNativeMessage.getParams()));
    }
}
