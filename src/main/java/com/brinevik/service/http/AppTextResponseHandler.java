/*
 * Turns a text HTTP reply into one of two abstract callbacks: onSuccess(String) or onFailure(code,
 * message). The body is decrypted first when both the instance key and the shared static delegate
 * are set. It is then parsed as a JSON object whose status, message and result keys come from the
 * shared result manager. A status equal to the manager's success value leads to onSuccess. An
 * empty body, a non-success status, a parse error or a transport failure leads to onFailure,
 * carrying either the server's status and message or a negative local code. Exceptions thrown by
 * onSuccess are rethrown, not reported as failures.
 */
package com.brinevik.service.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpResponseException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.logs.Logs;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

/**
 * APP返回是,开始对返回数据解密
 */
public abstract class AppTextResponseHandler extends TextHttpResponseHandler {

    private static final String LOG_TAG = "AppTextResponseHandler";
    /**
     * Static, so every handler uses it; the default manager reads STATUS and MSG, treats "1" as
     * success and has an empty result key.
     */
    private static APPResponseHandler.ServiceResultManager mServiceResultManager = new DefaultServiceResultManager();

    /**
     * True: success is reported as onSuccess(null) with no result extraction; false: the result
     * node, or the whole object text, is passed on.
     */
    private boolean isResultNull = true;
    /**
     * 解密
     */
    private String key = null;
    /**
     * Last non-empty body after decryption, kept for getResponseString; it stays "" while every
     * reply so far was empty.
     */
    private String responseString = "";
    /**
     * 解密
     */
    private static APPResponseDecryptDelegate gDecryptDelegate = null;

    /**
     * Same four lookups as the manager held in mServiceResultManager: the JSON key names for
     * status, message and result, plus the status value that means success.
     */
    public interface ServiceResultManager {
        /**
         * 该字段使业务层可以对内容错误进行提示
         *
         * @return 成功时的status
         */
        String getSuccessStatus();

        String getMessgaeKey();

        String getStatusKey();

        /**
         * 返回的报文中获取数据的key
         */
        String getResultKey();
    }

    /**
     * @param isResultNull   是否自己解析
     * @param decryptKeyPath 解密key
     */
    public AppTextResponseHandler(boolean isResultNull, String decryptKeyPath) {
        // A null decryptKeyPath turns decryption off for this handler even when a delegate is
        // registered.
        this.key = decryptKeyPath;
        this.isResultNull = isResultNull;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {
        Logs.d(LOG_TAG, "接口返回" + responseString);
        /**
         * 接口解密
         */
        if (this.key != null) {
            // Decryption needs both the per-handler key and the static delegate; if either is
            // missing, the raw text is parsed as is.
            if (null != gDecryptDelegate) {
                responseString = gDecryptDelegate.getDecryptString(responseString, key);
                Logs.d(LOG_TAG, "接口解密返回:" + responseString);
            }
        }
        String status = "";
        String message = "";
        // An empty body, raw or after decryption, is reported as code "-1" without any attempt to
        // parse it.
        if (StringUtil.isEmpty(responseString)) {

            onFailure("-1", "请求失败");

        } else {
            // Stored before parsing, so getResponseString still returns the body when parsing
            // later fails.
            this.responseString = responseString;
            try {
                Gson gson = new Gson();
                // Text that is not valid JSON throws JsonSyntaxException, and a JSON array or
                // primitive makes getAsJsonObject throw IllegalStateException; both end in code
                // -801.
                JsonObject jsonObject = new JsonParser().parse(responseString).getAsJsonObject();
                String keyStatus = mServiceResultManager.getStatusKey();
                if (jsonObject.has(keyStatus)) {
                    JsonElement errorCodeJsonElement = jsonObject.get(keyStatus);
                    // getAsString turns a number into text, so both "STATUS":1 and "STATUS":"1"
                    // match the default success value "1"; a missing status stays "" and counts as
                    // failure.
                    status = errorCodeJsonElement.getAsString();
                }

                String keyMessage = mServiceResultManager.getMessgaeKey();
                if (jsonObject.has(keyMessage)) {
                    JsonElement errorMsgJsonElement = jsonObject.get(keyMessage);
                    // An explicit JSON null message becomes "" instead of the text null.
                    if (errorMsgJsonElement.isJsonNull()) {
                        message = "";
                    } else {
                        message = errorMsgJsonElement.getAsString();
                    }
                }
                // In this mode the body is not unpacked; a subclass that needs the data reads
                // getResponseString.
                if (isResultNull) {//自己解析
                    if (status.equals(mServiceResultManager.getSuccessStatus())) {
                        sendSuccessWithResult(null);
                        return;
                    } else {
                        onFailure(status, message);
                    }
                } else {
                    // Example with result key "data": {"STATUS":"1","data":{"id":2}} passes
                    // {"id":2} to onSuccess, while {"STATUS":"0","MSG":"x"} gives onFailure("0",
                    // "x").
                    String keyResult = mServiceResultManager.getResultKey();
                    if (status.equals(mServiceResultManager.getSuccessStatus())) {
                        // An empty result key, as the default manager returns, skips unwrapping
                        // and hands over the whole object text.
                        if (!StringTools.isEmpty(keyResult)) {
                            //取出里层
                            if (jsonObject.has(keyResult)) {
                                JsonElement resultJsonElement = jsonObject.get(keyResult);
                                try {
                                    // toString re-serialises the node, so a string result arrives
                                    // with its quotes and an object arrives as JSON text.
                                    sendSuccessWithResult(resultJsonElement.toString());
                                } catch (JsonSyntaxException ex) {
                                    sendFailureWithCode(-800);
                                }

                            } else {
                                // A success status with no result node gives code -803.
                                sendFailureWithCode(-803);
                            }

                        } else {
                            try {
                                sendSuccessWithResult(jsonObject.toString());
                            } catch (JsonSyntaxException ex) {
                                sendFailureWithCode(-800);
                            }
                        }
                    } else {
                        onFailure(status, message);
                    }
                }
            } catch (OnSuccessException ex) {
                // This catch must come before the generic one: errors from the subclass's
                // onSuccess propagate as IllegalArgumentException instead of becoming a -801 parse
                // failure.
                throw new IllegalArgumentException(ex);
            } catch (JsonSyntaxException | IllegalStateException ex) {
                sendFailureWithCode(-801);
            } catch (Exception ex) {
                // Any other error while reading fields, such as getAsString on a JSON object, is
                // also code -801.
                sendFailureWithCode(-801);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseBody, Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
        if (throwable instanceof HttpResponseException) {
            HttpResponseException e = (HttpResponseException) throwable;
            // HTTP errors from the server keep their own status code and message.
            onFailure(String.valueOf(e.getStatusCode()), e.getMessage());
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            // -901 is used for a failed peer certificate check, and -900 for every other transport
            // error.
            sendFailureWithCode(-901);
        } else {
            sendFailureWithCode(-900);
        }
    }

    public abstract void onFailure(String errorcode, String errormsg);

    public abstract void onSuccess(String response);

    /**
     * Wraps callback errors in OnSuccessException so the catch in onSuccess can tell them apart
     * from parsing errors.
     */
    private void sendSuccessWithResult(String response) {
        try {
            onSuccess(response);
        } catch (Exception e) {
            // just wrap the throwable around a runtime exception
            throw new OnSuccessException(e);
        }
    }

    private void sendFailureWithCode(int errorcode) {
        // The message for a local negative code comes from APPResponseError.getCustomErrorMsg.
        onFailure(String.valueOf(errorcode), APPResponseError.getCustomErrorMsg(errorcode));
    }

    public String getResponseString() {
        return responseString;
    }

    /**
     * 解密实例
     */
    public static void setDecryptDelegate(APPResponseDecryptDelegate delegate) {
        // Static: one delegate serves all handlers, including ones created earlier.
        gDecryptDelegate = delegate;
    }
}
