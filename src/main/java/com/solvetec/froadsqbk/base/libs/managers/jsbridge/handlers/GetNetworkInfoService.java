/*
 * Answers a JavaScript bridge request by logging its parameters and delegating to
 * JsBridgeHandlers.getDeviceInfo, passing this service so that handler can reply through it.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

public class GetNetworkInfoService extends JsBridgeServiceBase {
    public GetNetworkInfoService(JsToNativeMessage request) {
        super(request);
    }

    /**
     * Same as the one-argument form, plus the TransferDataService handed to the base constructor.
     */
    public GetNetworkInfoService(JsToNativeMessage request, TransferDataService callback) {
        super(request, callback);
    }

    @Override
    public void processRequest(WebView view) {
        SQLog.d("FFTGetNetworkInfoService", "processJsRequest: " + bridge.getParams());
        JsBridgeHandlers.getDeviceInfo(this);
    }
}
