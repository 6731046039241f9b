/*
 * Handles the eID-sign service and provides the shared signData helper. processRequest checks for
 * a non-empty signCmd and replies with an error object if it is missing. Otherwise signData asks
 * the SDK manager to sign asynchronously and replies through whichever handler it was given.
 * Success replies carry the signature from the SDK payload's data field, and failures carry the
 * SDK text.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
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
 * Function: eID签名混合
 */
public class EidSignJsHandler extends JsBridgeServiceBase {

    public EidSignJsHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    private static final String LOG_TAG = EidModule.EID_SIGN_SERVICE;

    @Override
    public void processRequest(WebView webView) {
        String paramsMap = bridge.getParams();
        Map<String, String> data = JsonUtil.paseJson(paramsMap, false);
        // A null map from a failed parse and a missing or empty signCmd are treated alike, and the
        // request ends with result "0".
        if (data == null || StringUtils.isEmptyObject(data.get("signCmd"))) {
            SQLog.e(LOG_TAG, "eID签名指令不能为空");
            JSONObject errJsonObject = new JSONObject();
            try {
                errJsonObject.put("result", "0");
                errJsonObject.put("erroType", "eID签名指令不能为空");
                String iccIdErrResponse = errJsonObject.toString();
                onData(iccIdErrResponse);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        signData(this, data.get("signCmd"));
    }

    /**
     * Static so that EidChannelSignJsHandler can reuse it; the reply goes to messageBase, which
     * must be the handler whose request is being answered.
     */
    public static void signData(JsBridgeServiceBase messageBase, String signCmd) {
        FFTEIDManager.getInstance().getSignData(signCmd, new DataCallBack() {
            @Override
            public void readResult(boolean result, String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (result) {
                        jsonObject.put("result", "1");
                        jsonObject.put("erroType", "成功");
                        // On success the payload is JSON whose data field holds the result; if
                        // that field is absent, optString yields "" and an empty data is sent.
                        JSONObject jobj = new JSONObject(data);
                        String temp = jobj.optString("data");
                        jsonObject.put("data", temp);
                    } else {
                        // On failure the SDK payload is sent unchanged as erroType, with no data
                        // key.
                        jsonObject.put("result", "0");
                        jsonObject.put("erroType", data);
                    }

                    String response = jsonObject.toString();
                    messageBase.onData(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

}
