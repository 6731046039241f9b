/*
 * Takes an embedded page's raw parameter string, logs it, and passes it unparsed with this action
 * to JsBridgeHandlers.startQrScan.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class EmbedRequestAction extends EmbedBaseJsApiService {

    private static final String TAG14 = "u";

    public EmbedRequestAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        // The parameters are read once, so the logged value and the value given to the scan are
        // the same string.
        String params = jsNativeMessage.getParams();
        SQLog.d(TAG14, "processJsRequest :" + params);
        JsBridgeHandlers.startQrScan(this, params);
    }
}
