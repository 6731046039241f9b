/*
 * Handles the eID channel-info service by reading the optional type parameter and then handing the
 * request to ReadIdCarrierAction.readIdCarrier with this handler. The type value is only logged
 * before the hand-off.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.eid.EidModule;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

/**
 * Function: eID通道信息
 */
public class EidChannelInfoJsHandler extends JsBridgeServiceBase {

    public EidChannelInfoJsHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    /**
     * The service name doubles as the log tag.
     */
    private static final String LOG_TAG = EidModule.CHANNEL_INFO_SERVICE;

    @Override
    public void processRequest(WebView webView) {
        String paramsMap = bridge.getParams();
        // A null map is allowed and checked for below.
        Map<String, String> data = JsonUtil.paseJson(paramsMap, false);
        // Defaults to "0" when the params are missing or carry no type key.
        String eidType = "0";
        if (data != null && data.containsKey("type")) {
            eidType = data.get("type");
        }

        SQLog.d(LOG_TAG, "type:" + eidType);

        // Passes this handler so the shared reading logic can reply on this request.
        ReadIdCarrierAction.readIdCarrier(this);
    }

}
