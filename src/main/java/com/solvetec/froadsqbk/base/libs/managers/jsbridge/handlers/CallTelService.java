/*
 * Lets a page place a phone call: processRequest parses the bridge parameters into a map and
 * passes it, with this service as the reply channel, to JsBridgeHandlers.callPhone.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

/**
 *
 * @ClassName: CallTelService
 * @Description: NATIVE拨打电话
 */
public class CallTelService extends JsBridgeServiceBase {

    public CallTelService(JsToNativeMessage message) {
        super(message);
    }

    /**
     * This variant also hands a TransferDataService to the base class, alongside the message.
     */
    public CallTelService(JsToNativeMessage message, TransferDataService jsBridgeCallback) {
        super(message, jsBridgeCallback);
    }

    @Override
    public void processRequest(WebView view) {
        String jsRequest = bridge.getParams();
        Map<String, String> paseJson = JsonUtil.paseJson(jsRequest);
        JsBridgeHandlers.callPhone(this, paseJson);
    }
}
