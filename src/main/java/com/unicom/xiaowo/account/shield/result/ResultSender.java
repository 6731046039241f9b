/*
 * Turns login outcomes into a JSON string and passes it to a single result callback, marking every
 * response with operator type CU. Success responses parse the token as JSON and add a generated
 * message id. Error responses carry an empty result and a trace id. Each sender delivers at most
 * one result, because the callback is cleared after the first delivery.
 */
package com.unicom.xiaowo.account.shield.result;

import android.text.TextUtils;

import com.unicom.xiaowo.account.shield.util.IdEncoder;

import org.json.JSONObject;

/**
 * 结果发送器。
 *
 */
public class ResultSender {

    private Callbacks.ResultCallback callback = null;

    public ResultSender(Callbacks.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送成功结果。
     *
     * @param token 结果数据，JSON格式。
     */
    public void sendSuccess(String MobileFiy, final String token) {
        try {

            if (null != callback) {
                JSONObject respData = new JSONObject();
                respData.put("resultCode", 0);
                respData.put("resultMsg", MobileFiy);
                if (!TextUtils.isEmpty(token)) {
                    // A token that is not valid JSON throws here, so the callback is never called
                    // and the exception is only printed.
                    JSONObject jsonObject = new JSONObject(token);
                    String trace = System.currentTimeMillis() + "";
                    jsonObject.put("msgId", IdEncoder.encode(trace));
                    // JSONObject.put with a null value removes the key, so any operatorType inside
                    // the token is dropped.
                    jsonObject.put("operatorType", null);
                    respData.put("resultData", jsonObject);
                } else {
                    respData.put("resultData", "");
                }
                respData.put("operatorType", "CU");
                callback.onResult(respData.toString());
                callback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 发送错误的状态。
     *
     */
    public void sendResult(final int resultCode, final String MobileFiy,
                           final String uuid) {
        try {
            if (null != callback) {
                JSONObject respData = new JSONObject();
                respData.put("resultCode", resultCode);
                respData.put("resultMsg", MobileFiy);
                respData.put("resultData", "");
                respData.put("traceId", uuid);
                respData.put("operatorType", "CU");
                callback.onResult(respData.toString());
                callback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error shortcut that sends an empty trace id.
     */
    public void sendError(final int resultCode, final String MobileFiy) {
        sendResult(resultCode, MobileFiy, "");
    }

}
