/*
 * Handles the device-token bridge call. It logs the params, then asks
 * JsBridgeHandlers.getDeviceToken to answer through this service.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class GetDevicesTokenService extends EmbedBaseJsApiService {

    private static final String TAG8 = "FFTEmbedGetDevicesToken";

    public GetDevicesTokenService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        // The params are read only for the debug log; getDeviceToken receives only the callback.
        String jsonStr = jsNativeMessage.getParams();
        SQLog.d(TAG8, "processJsRequest:" + jsonStr);
        JsBridgeHandlers.getDeviceToken(this);
    }
}
