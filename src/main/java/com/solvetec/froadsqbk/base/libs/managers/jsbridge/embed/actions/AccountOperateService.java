/*
 * Handles the account-operation bridge call. It logs the raw params, parses them with
 * JsonUtil.paseJson, and passes the map, the WebView and this service to
 * JsBridgeHandlers.handleAccountOperation.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

public class AccountOperateService extends EmbedBaseJsApiService {

    private static final String TAG3 = "FFTEmbedAccountOperateS";

    public AccountOperateService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(final WebView webView) {
        String json = jsNativeMessage.getParams();
        SQLog.d(TAG3, "FFT_AccountOperate_Service \uff1a"+json);
        // Passing this as the callback lets the handler answer the page through onData.
        JsBridgeHandlers.handleAccountOperation(JsonUtil.paseJson(json), webView, this);
    }
}
