/*
 * Gets the online ID-carrier value and random from the eID SDK for the page. It sends no request
 * parameters to the SDK and, in the callback, copies the two fields onlineIdcarrier and
 * onlineRandom into the reply, or an error text on failure. Unlike most sibling handlers, it sends
 * a reply even when building the response throws.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.crypto.JsonUtils2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;

import org.json.JSONObject;

public class IdCarrierRandomJsHandler extends JsBridgeServiceBase {

    private static final String LOG_TAG = IdCarrierRandomJsHandler.class.getSimpleName();


    public IdCarrierRandomJsHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    @Override
    public void processRequest(WebView webView) {
        // The request parameters are not read; the SDK call takes only the callback.
        FFTEIDManager.getInstance().getOnlineECardInfo(new DataCallBack() {

            @Override
            public void readResult(boolean result, String data) {
                // {"onlineIdcarrier":"", "onlineRandom": ""}
                SQLog.d(LOG_TAG, "readResult: " + result + " " + data);
                // Created outside the try, so whatever has been put into it is still sent after an
                // exception.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (result) {
                        JSONObject jobj = new JSONObject(data);
                        // The array order follows the names given, so datas[0] is the carrier and
                        // datas[1] the random.
                        String[] datas = JsonUtils2.extractFields(jobj, "onlineIdcarrier", "onlineRandom");
                        // A null array is reported with a fixed message in place of the SDK's
                        // text.
                        if (datas == null) {
                            jsonObject.put("result", "0");
                            jsonObject.put("erroType", "sdk返回data字段为空");
                        } else {
                            jsonObject.put("result", "1");
                            jsonObject.put("onlineIdcarrier", datas[0]);
                            jsonObject.put("onlineRandom", datas[1]);
                        }
                    } else {
                        jsonObject.put("result", "0");
                        // On failure the error text is pulled from the SDK payload by
                        // JsonUtils2.extractData.
                        jsonObject.put("erroType", JsonUtils2.extractData(data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String response = jsonObject.toString();

                onData(response);
            }
        });
    }
}
