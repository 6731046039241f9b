/*
 * Handles a page's encrypt request over the JS bridge, in the same shape as the decrypt handler.
 * It reads "data" and "encryptFactor" from the parsed parameters, encrypts with CryptoUtil2 and a
 * fixed key, and answers once through onData. Success gives "result" "1" with the ciphertext under
 * "data". A missing or empty parameter, or an empty cipher result, gives "result" "0" with the
 * error text in "erroType".
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.crypto.CryptoUtil2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密
 */
public class EncryptAction extends JsBridgeServiceBase {
    public EncryptAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    private static final String TAG = "k";

    @Override
    public void processRequest(WebView mWebView) {
        Map<String, String> map = JsonUtil.paseJson(bridge.getParams(), false);
        JSONObject json = new JSONObject();
        // A null map from unparseable params, or an empty value, falls through to the parameter
        // error branch.
        if (null != map && !StringUtils.isEmptyObject(map.get("data")) && !StringUtils.isEmptyObject(map.get("encryptFactor"))) {
            String dataContent = map.get("data");
            String encryptFactor = map.get("encryptFactor");
            String key = "11111111111111111111111111111111";
            String encryptResult = CryptoUtil2.encrypt(dataContent, encryptFactor, key);
            // A null or empty return from CryptoUtil2.encrypt is reported as an encryption
            // failure.
            if (StringUtils.isEmptyObject(encryptResult)) {
                try {
                    json.put("result", "0");
                    json.put("erroType", "加密失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    json.put("result", "1");
                    json.put("erroType", "成功");
                    // Unlike decryption, the result is always put as a plain string, with no
                    // per-app JSON conversion.
                    json.put("data", encryptResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        // Reached on every branch, so the page always gets one reply.
        onData(json.toString());
    }
}
