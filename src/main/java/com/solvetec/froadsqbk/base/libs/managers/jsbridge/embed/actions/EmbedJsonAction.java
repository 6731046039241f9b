/*
 * Turns an embedded page's JSON parameters into a map and hands it, with this action, to
 * JsBridgeHandlers.openExternalUrl.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

public class EmbedJsonAction extends EmbedBaseJsApiService {

    public EmbedJsonAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        // jsNativeMessage is the request held by EmbedBaseJsApiService, and its raw parameter
        // string is parsed before the handler sees it.
        JsBridgeHandlers.openExternalUrl(this, JsonUtil.paseJson(jsNativeMessage.getParams(),false));
    }
}
