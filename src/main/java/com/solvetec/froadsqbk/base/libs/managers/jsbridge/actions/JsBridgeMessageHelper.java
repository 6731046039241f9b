/*
 * Parses JSON strings sent from the web page into JsToNativeMessage objects, and builds
 * JavascriptCallMessage replies from either a received message or a JsAction. The reply builders
 * copy the action and callback from their source and set a status of 1 when the callback is
 * non-empty, otherwise 0. A null input or bad JSON gives null rather than an exception.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeMessageHelper {

    private static final String KEY_NATIVE_METHOD_NAME = "nativeMethodName";
    private static final String KEY_FUNCTION_NAME = "functionName";
    private static final String KEY_URL_CALLBACK = "urlcallback";

    private static final String TAG = "JsBridgeMessageUtil";

    /**
     * 从JsonString中解析JsToNativeMessage, 失败返回null
     */
    static public JsToNativeMessage parseMessage(String jsonStr) {
        JsToNativeMessage jsMsg = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // getString throws JSONException when nativeMethodName is absent, so such a message is
            // rejected with null, while functionName and urlcallback default to empty strings.
            String methodName = json.getString(KEY_NATIVE_METHOD_NAME);
            String functionName = json.optString(KEY_FUNCTION_NAME, "");
            String urlCallback = json.optString(KEY_URL_CALLBACK, "");

            // The original JSON text is kept as the last argument, so handlers can read fields
            // beyond the three extracted here.
            jsMsg = new JsToNativeMessage(methodName, functionName, urlCallback, jsonStr);
        } catch (JSONException e) {
            SQLog.d(TAG, "parseFromJsonString has exception" + jsonStr);
            return null;
        }
        return jsMsg;
    }

    /**
     * 从JsToNativeMessage生成一个通用返回的JavascriptCallMessage
     *
     * @return 生成的JavascriptCallMessage, 失败返回null
     */
    static public JavascriptCallMessage buildResponse(JsToNativeMessage msgReceive) {
        // Passing null data yields an empty data string in the reply.
        return buildResponseWithData(msgReceive, null);
    }

    /**
     * 从JsToNativeMessage生成一个带数据返回的JavascriptCallMessage
     *
     * @return 生成的JavascriptCallMessage, 失败返回null
     */
    static public JavascriptCallMessage buildResponseWithData(JsToNativeMessage msgReceive, String data) {
        if (msgReceive == null) {
            return null;
        }
        // The status depends only on whether a callback name exists, not on the outcome of the
        // action. For example, an empty callback gives status 0.
        boolean success = !StringUtils.isEmpty(msgReceive.getCallback());
        // Null data is replaced by "" so the reply never carries null data.
        return new JavascriptCallMessage(success ? 1 : 0, data == null ? "" : data, msgReceive.getAction(), msgReceive.getCallback());
    }

    /**
     * 构造一个 Js回调，根据javascript端的回调格式
     */
    static public JavascriptCallMessage buildResponseFromCall(JsAction jsApi, String data) {
        if (jsApi == null) {
            return null;
        }
        String callback = jsApi.getCallback();
        boolean success = !StringUtils.isEmpty(callback);
        return new JavascriptCallMessage(success ? 1 : 0, data == null ? "" : data, jsApi.getAction(), callback);
    }
}
