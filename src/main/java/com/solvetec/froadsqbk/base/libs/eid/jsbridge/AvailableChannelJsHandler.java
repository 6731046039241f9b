/*
 * Answers the page's question of which eID channel is available. It reads the optional request
 * parameters, asks the SDK manager asynchronously, and in the callback turns the SDK's channel
 * code into the code the page expects. It then replies once through onData with a JSON object that
 * carries result and erroType, plus data on the paths that set it.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可用通道
 */
public class AvailableChannelJsHandler extends JsBridgeServiceBase {

    /**
     * Uses the fully qualified class name as the tag, unlike the simple names used by some sibling
     * handlers.
     */
    private static final String LOG_TAG = AvailableChannelJsHandler.class.getName();


    public AvailableChannelJsHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    /**
     * Holds the request's type field. It stays null when the params are empty or fail to parse,
     * and is an empty string when the key is absent, because optString returns "".
     */
    private String channelType;

    @Override
    public void processRequest(WebView webView) {
        String requestStr = bridge.getParams();
        SQLog.d(LOG_TAG, "processJsRequest: " + requestStr);
        // Parsing is skipped for params that StringUtils does not deem meaningful. A parse failure
        // is only printed, so the SDK query below runs in every case.
        if (StringUtils.isMeaningful(requestStr)) {
            try {
                JSONObject jsonObject = new JSONObject(requestStr);
                channelType = jsonObject.optString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 业务请求
        FFTEIDManager.getInstance().getAvailableChannels(new DataCallBack() {
            @Override
            public void readResult(boolean result, String data) {
                // Called by the SDK with a success flag and a payload; on success the payload is
                // itself JSON, and on failure it is used directly as error text.
                SQLog.d(LOG_TAG, "getAvailableChannels readResult() called with: " + "result = [" + result + "], msg = [" + data + "]");
                JSONObject jsonObject = new JSONObject();
                try {
                    if (result) {
                        // Result is sent as the string "1" or "0", not as a boolean.
                        jsonObject.put("result", "1");
                        jsonObject.put("erroType", "成功");

                        // The channel code sits in the payload's data field; if that field is
                        // missing, optString yields "", which matches no branch below, and the
                        // reply then has no data key while erroType stays "成功".
                        JSONObject jobj = new JSONObject(data);
                        String temp = jobj.optString("data");
                        // 没有可用通道的情况返回前端为2,2表示没有可用通道
                        if ("-1".equals(temp)) {
                            jsonObject.put("data", "2");
                            jsonObject.put("erroType", "没有可用通道");
                        } else if ("0".equals(temp)) {
                            jsonObject.put("data", "0");
                        } else if ("1".equals(temp)) {
                            jsonObject.put("data", "1");
                        } else if ("2".equals(temp)) {
                            // SDK code "2" is renumbered to "5" for the page; "0", "1" and "4"
                            // pass through unchanged.
                            jsonObject.put("data", "5");
                        } else if ("3".equals(temp)) {
                            // SDK code "3" is treated like "-1": both become page code "2" with
                            // the no-channel message.
                            jsonObject.put("data", "2");
                            jsonObject.put("erroType", "没有可用通道");
                        } else if ("4".equals(temp)) {
                            jsonObject.put("data", "4");
                        }
                    } else {
                        // On failure the SDK text is passed through verbatim as erroType, with an
                        // empty data field.
                        jsonObject.put("result", "0");
                        jsonObject.put("data", "");
                        jsonObject.put("erroType", data);
                    }
                    String response = jsonObject.toString();
                    onData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
