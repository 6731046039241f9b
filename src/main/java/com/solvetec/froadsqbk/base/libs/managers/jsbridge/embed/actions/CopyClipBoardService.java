/*
 * Handles the clipboard-copy bridge call. It logs the raw params, parses them, and passes the map
 * to JsBridgeHandlers.copyToClipboard with this service as the callback.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

public class CopyClipBoardService extends EmbedBaseJsApiService {
    private static final String TAG6 = "FFTEmbedCopyClipBoard";

    public CopyClipBoardService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        String json = jsNativeMessage.getParams();
        SQLog.i(TAG6, "processJsRequest " + json);
        // Uses the one-argument paseJson, unlike the page-opening services, which pass false as a
        // second argument.
        JsBridgeHandlers.copyToClipboard(this, JsonUtil.paseJson(json));
    }
}
