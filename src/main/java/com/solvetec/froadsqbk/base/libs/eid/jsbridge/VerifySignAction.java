/*
 * Verifies a signature on page-supplied data over the JS bridge. The "data" parameter must be a
 * JSON string holding a "sign" field and a "security_factor" object with "sign_factor". The
 * handler takes the signature out and rebuilds the signing string from the remaining fields with
 * KvFormatter.buildSignString. It checks that string with CryptoUtil2.verifySign and a fixed key,
 * then answers through onData.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.crypto.CryptoUtil2;
import com.solvetec.froadsqbk.base.libs.crypto.KvFormatter;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验签
 */
public class VerifySignAction extends JsBridgeServiceBase {
    public VerifySignAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    private static final String TAG = "m";


    @Override
    public void processRequest(WebView mWebView) {
        Map<String, String> map = JsonUtil.paseJson(bridge.getParams(), false);
        JSONObject json = new JSONObject();
        // Only "data" is required here, because the sign factor travels inside the data rather
        // than as its own parameter.
        if (null != map && !StringUtils.isEmptyObject(map.get("data"))) {
            String data = map.get("data");
            try {
                JSONObject dataJson = new JSONObject(data);
                String antiFakeCode = dataJson.optString("sign");
                // When "security_factor" is missing, optJSONObject returns null, so this line
                // throws into the catch below.
                String signFactor = dataJson.optJSONObject("security_factor").optString("sign_factor");
                // The signing string must match the one built at signing time, which did not
                // contain the signature. Leaving "sign" in would change the string and fail the
                // check.
                dataJson.remove("sign");
                String key = "11111111111111111111111111111111";
                //组拼data
                String formatData = KvFormatter.buildSignString(dataJson.toString());
                boolean result = CryptoUtil2.verifySign(antiFakeCode, formatData, signFactor, key);
                if (!result) {
                    json.put("result", "0");
                    json.put("erroType", "验签失败");
                } else {
                    json.put("result", "1");
                    json.put("erroType", "成功");
                }
            } catch (Exception e) {
                // Any failure in the block, such as invalid JSON in "data", is only printed. json
                // stays empty, so the page receives "{}" with no "result" field.
                e.printStackTrace();
            }

        } else {
            SQLog.e(TAG, "参数不能为空");
            try {
                json.put("result", "0");
                json.put("erroType", "参数不能为空");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent on every path, including after a caught exception.
        onData(json.toString());
    }
}
