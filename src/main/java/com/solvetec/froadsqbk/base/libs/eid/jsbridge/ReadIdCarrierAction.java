/*
 * Answers a page's request for eID carrier information by asking FFTEIDManager asynchronously and
 * relaying the callback result. processRequest delegates to the static readIdCarrier. That method
 * can be given any JsBridgeServiceBase, and the reply goes out through that service's onData. The
 * reply is built inside the callback, so it reaches the page only after the manager reports back,
 * not when processRequest returns.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取eid信息
 */

public class ReadIdCarrierAction extends JsBridgeServiceBase {

    private static final String TAG = "FFT_N_READ_EIDCHANNEL_INFO_Service";

    public ReadIdCarrierAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    /**
     * 读取eID载体信息，并将结果回传给页面
     */
    public static void readIdCarrier(JsBridgeServiceBase service) {

        // On success, idDate holds a JSON string whose "data" field is forwarded. On failure, it
        // holds an error text that becomes "erroType".
        FFTEIDManager.getInstance().getIdCarrier(new DataCallBack() {
            @Override
            public void readResult(boolean success, String idDate) {
                JSONObject json = new JSONObject();
                try {
                    if (success) {
                        // If idDate is not valid JSON, this throws a JSONException. That skips
                        // service.onData, so no reply is sent for this request.
                        JSONObject eidObj = new JSONObject(idDate);
                        json.put("result", "1");
                        json.put("erroType", "成功");
                        //组拼返回数据
                        json.put("data", eidObj.optString("data"));
                    } else {
                        json.put("result", "0");
                        json.put("erroType", idDate);

                    }
                    service.onData(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void processRequest(WebView mWebView) {
        Map<String, String> map = JsonUtil.paseJson(bridge.getParams(), false);
        if (null != map) {
            String isCreate = "";
            if (map.containsKey("isCreate")) {
                isCreate = map.get("isCreate");
            }
        }
        // Runs whether or not the parameters parsed, and the reply is sent later from the
        // callback.
        readIdCarrier(this);
    }


}
