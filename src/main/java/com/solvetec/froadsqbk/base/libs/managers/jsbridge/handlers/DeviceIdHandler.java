/*
 * Answers a JavaScript device-id request by logging the raw request parameters and handing this
 * handler to ClientInfoUtil.sendClientInfo, which produces the reply.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.ClientInfoUtil;

/**
 * 功能描述：FFTGetDeviceId
 */
public class DeviceIdHandler extends JsBridgeServiceBase {

    public DeviceIdHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    public DeviceIdHandler(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
        super(jsToNativeMessage, transferDataService);
    }



    @Override
    public void processRequest(WebView mWebView) {

        SQLog.d("FFT_GetDeviceId_Service", "processJsRequest:" + bridge.getParams());
        // The parameters are only logged; nothing in them changes what is sent back.
        ClientInfoUtil.sendClientInfo(this);
    }

}
