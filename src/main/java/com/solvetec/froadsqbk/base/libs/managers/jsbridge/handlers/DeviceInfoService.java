/*
 * Returns device information to the page. ClientInfoUtil.getClientInfoJson builds a JSON string,
 * which is logged and sent back through onData, so it follows the base class's choice between
 * transfer and callback.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.ClientInfoUtil;

/**
 * 设备信息查寻
 */
public class DeviceInfoService extends JsBridgeServiceBase {
    private static final String TAG = "b0";

    public DeviceInfoService(JsToNativeMessage bridge) {
        super(bridge);
    }

    public DeviceInfoService(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }

    @Override
    public void processRequest(WebView webView) {
        String params = bridge.getParams();
        SQLog.d(TAG, "processJsRequest :" + params);
        String clientInfo = ClientInfoUtil.getClientInfoJson();
        // When no client info is available nothing is sent, and the page gets no reply.
        if (clientInfo != null) {
            SQLog.i(TAG, "device info :");
            SQLog.i(TAG, clientInfo);
            onData(clientInfo);
        }
    }
}
