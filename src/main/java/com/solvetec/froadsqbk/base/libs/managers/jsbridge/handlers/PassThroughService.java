/*
 * Handles a QR-scan request by passing the page's raw parameter string, unparsed, to
 * JsBridgeHandlers.startQrScan along with this service.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

public class PassThroughService extends JsBridgeServiceBase {
    private final static String TAG = "o0";
    public PassThroughService(JsToNativeMessage message) {
        super(message);
    }
    public PassThroughService(JsToNativeMessage message, TransferDataService dataService) {
        super(message, dataService);
    }

    @Override
    public void processRequest(WebView webView) {
        String strJson = bridge.getParams();
        SQLog.d(TAG, "processJsRequest :"+strJson);
        // The string goes on as received, so any JSON parsing is left to startQrScan.
        JsBridgeHandlers.startQrScan(PassThroughService.this, strJson);
    }
}
