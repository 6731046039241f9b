/*
 * Fetches encrypted e-card information from the eID SDK for the page. It reads three command and
 * random fields from the request, passes them to startReadECardInfo, and in the callback replies
 * through onData. The reply is either result "1" with the license random, license info and sign
 * packet, or result "0" with an error text taken from the SDK message.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.crypto.JsonUtils2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge handler for the e-card info service; it keeps no state between requests.
 */
public class ECardEncInfoJsHandler extends JsBridgeServiceBase {

    private static final String LOG_TAG = ECardEncInfoJsHandler.class.getSimpleName();

    public ECardEncInfoJsHandler(JsToNativeMessage message) {
        super(message);
    }

    @Override
    public void processRequest(WebView webView) {
        String paramsMap = bridge.getParams();
        SQLog.d(LOG_TAG, "processJsRequest: " + paramsMap);
        try {
            // Unlike the available-channel handler, the params are parsed without a prior
            // emptiness check; a parse failure goes to the outer catch, so the SDK is never called
            // and the page gets no reply.
            JSONObject jobj = new JSONObject(paramsMap);
            // Each of the three inputs falls back to "" when missing from the request, and it is
            // still forwarded to the SDK.
            String onlineOutterCmd = jobj.optString("onlineOutterCmd");
            String eseSignCmd = jobj.optString("eseSignCmd");
            String onlineRandom = jobj.optString("onlineRandom");
            FFTEIDManager.getInstance().startReadECardInfo(onlineOutterCmd, eseSignCmd, onlineRandom, new DataCallBack() {
                @Override
                public void readResult(boolean result, String msg) {
                    try {
                        if (result) {
                            JSONObject jsonObject = new JSONObject(msg);
                            // The returned array follows the order of the names passed in, so
                            // data[0], data[1] and data[2] line up with the three keys written
                            // below; a null array takes the error branch.
                            String[] data = JsonUtils2.extractFields(jsonObject, "eid_license_random", "eid_license_info", "eid_sign_packet");
                            if (data == null) {
                                JSONObject jsonObjectJB = new JSONObject();
                                jsonObjectJB.put("result", "0");
                                // The error text is pulled from the SDK message with
                                // JsonUtils2.extractData rather than sent raw.
                                jsonObjectJB.put("erroType", JsonUtils2.extractData(msg));
                                String response = jsonObjectJB.toString();
                                onData(response);
                            } else {
                                JSONObject jsonObjectJB = new JSONObject();
                                jsonObjectJB.put("result", "1");
                                jsonObjectJB.put("eid_license_random", data[0]);
                                jsonObjectJB.put("eid_license_info", data[1]);
                                jsonObjectJB.put("eid_sign_packet", data[2]);
                                String response = jsonObjectJB.toString();
                                onData(response);
                            }
                        } else {
                            JSONObject jsonObjectJB = new JSONObject();
                            jsonObjectJB.put("result", "0");
                            jsonObjectJB.put("erroType", JsonUtils2.extractData(msg));
                            String response = jsonObjectJB.toString();
                            onData(response);
                        }
                    } catch (Exception e) {
                        SQLog.e(LOG_TAG, e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
