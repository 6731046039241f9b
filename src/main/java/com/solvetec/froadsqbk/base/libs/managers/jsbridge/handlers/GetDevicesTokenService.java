/*
 * Answers a JavaScript bridge request for the device token: processRequest logs the request
 * parameters and hands this service to JsBridgeHandlers.getDeviceToken, which produces the reply
 * through it.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

public class GetDevicesTokenService extends JsBridgeServiceBase {
    private static final String LOG_TAG = "FFTGetDevicesTokenServi";

    public GetDevicesTokenService(JsToNativeMessage request) {
        super(request);
    }

    /**
     * Takes a TransferDataService, the type that forwards an inner request through
     * JsBridgeManager.handleMessage with itself as the third argument.
     */
    public GetDevicesTokenService(JsToNativeMessage request, TransferDataService callback) {
        super(request, callback);
    }

    @Override
    public void processRequest(WebView view) {
        SQLog.d(LOG_TAG, "processJsRequest:" + bridge.getParams());
        JsBridgeHandlers.getDeviceToken(this);
    }
}
