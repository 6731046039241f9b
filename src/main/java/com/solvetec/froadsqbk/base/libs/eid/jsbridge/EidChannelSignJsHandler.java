/*
 * Handles the eID channel-sign service. It checks that the request carries a non-empty signCmd and
 * replies with an error object at once if not. Otherwise it delegates to EidSignJsHandler.signData
 * with this handler, so the signing result comes back on this request.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.eid.EidModule;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: eID通道签名混合
 */
public class EidChannelSignJsHandler extends JsBridgeServiceBase {

    public EidChannelSignJsHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    /**
     * The service name doubles as the log tag.
     */
    private static final String LOG_TAG = EidModule.CHANNEL_SIGN_SERVICE;

    @Override
    public void processRequest(WebView webView) {
        String paramsMap = bridge.getParams();
        Map<String, String> data = JsonUtil.paseJson(paramsMap, false);
        // Both a failed parse (null map) and a missing or empty signCmd take this path, and the
        // request ends with result "0".
        if (data == null || StringUtils.isEmptyObject(data.get("signCmd"))) {
            SQLog.e(LOG_TAG, "eID签名指令不能为空");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", "0");
                jsonObject.put("erroType", "eID签名指令不能为空");
                String response = jsonObject.toString();
                onData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (data.containsKey("type")) {
            String type = data.get("type");
        }
        // The static helper is shared with the plain eID-sign service, and passing this routes its
        // reply to this handler's onData.
        EidSignJsHandler.signData(this, data.get("signCmd"));
    }

}
