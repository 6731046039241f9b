/*
 * Answers the client-info bridge call within onProcessJsRequest. It logs the params, builds the
 * client info JSON with ClientInfoUtil.getClientInfoJson, and sends it to the page through onData.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.ClientInfoUtil;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class NativeClientInfoService extends EmbedBaseJsApiService {

    private static final String TAG9 = "FFTEmbedNativeClientInf";

    public NativeClientInfoService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        SQLog.i(TAG9, "onProcessJsRequest");
        SQLog.d(TAG9, "onProcessJsRequest :" + jsNativeMessage.getParams());
        String clientInfoJsonString = ClientInfoUtil.getClientInfoJson();
        // A null JSON means no reply is sent and no script is loaded into the WebView.
        if (clientInfoJsonString != null) {
            SQLog.i(TAG9, "device info :");
            SQLog.i(TAG9, clientInfoJsonString);
            // onData runs inside attachWebView, so the WebView is already set and the reply is
            // loaded right away.
            onData(clientInfoJsonString);
        }
    }
}
