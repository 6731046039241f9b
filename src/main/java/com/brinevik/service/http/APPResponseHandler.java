/*
 * Turns a text response into onSuccess(T) or onFailure(code, message). The body is decrypted when
 * a key and delegate are set, then status and message are read under the key names the static
 * ServiceResultManager supplies, and the status decides between failure, a null success or a
 * mapped result. Transport errors arrive in the four-argument onFailure and are turned into the
 * same two-argument form. The manager and the decrypt delegate are static, so one setting serves
 * every handler and must be in place before responses arrive.
 */
package com.brinevik.service.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpResponseException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.logs.Logs;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

/**
 * Handler of the bank's JSON services, parsed as APPAudioResponseHandler does with the general
 * keys (STATUS, MSG, success "1"). A handler made with a key first decrypts the body with the
 * shared decrypt delegate (the key is the one the request was encrypted with). Made with a Class,
 * it maps the result onto that type; otherwise a successful status gives onSuccess(null).
 */
public abstract class APPResponseHandler<T> extends TextHttpResponseHandler {
    private static final String LOG_TAG = "APPResponseHandler";

    private String responseString;

    /**
     * Stays true unless the Class constructor ran, which is the only path that maps a result.
     */
    private boolean isResultNull = true;

    private String key = null;

    private Class<T> classOfT;

    private static ServiceResultManager mServiceResultManager = new DefaultServiceResultManager();

    private static APPResponseDecryptDelegate gDecryptDelegate = null;

    public APPResponseHandler() {
        super();
    }

    public APPResponseHandler(String key) {
        super();
        this.key = key;
    }

    public APPResponseHandler(Class<T> type, String key) {
        super();
        this.key = key;
        this.classOfT = type;
        isResultNull = false;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {
        Logs.d(LOG_TAG, "接口返回" + responseString);
        // Without a key, or before a delegate is set, the body is parsed as received.
        if (key != null && gDecryptDelegate != null) {
            responseString = gDecryptDelegate.getDecryptString(responseString, key);
        }
        // Checked after decryption, so a decrypt that yields null or empty also ends here as code
        // -1.
        if (TextUtils.isEmpty(responseString)) {
            onFailure("-1", "请求失败");
            return;
        }
        this.responseString = responseString;
        try {
            String status = "";
            String message = "";
            Gson gson = new Gson();
            // A body that is not JSON, or not an object, throws here and reaches the generic catch
            // as -801.
            JsonObject jsonObject = new JsonParser().parse(responseString).getAsJsonObject();
            String keyStatus = mServiceResultManager.getStatusKey();
            // A missing status key leaves status empty, which only equals a success status that is
            // itself empty.
            if (jsonObject.has(keyStatus)) {
                status = jsonObject.get(keyStatus).getAsString();
            }
            String keyMessage = mServiceResultManager.getMessgaeKey();
            if (jsonObject.has(keyMessage)) {
                JsonElement errorMsgJsonElement = jsonObject.get(keyMessage);
                // A JSON null message becomes an empty string instead of making getAsString throw.
                message = errorMsgJsonElement.isJsonNull() ? "" : errorMsgJsonElement.getAsString();
            }
            if (!status.equals(mServiceResultManager.getSuccessStatus())) {
                onFailure(status, message);
            } else if (isResultNull) {
                sendSuccessWithResult(null);
            } else {
                // With no result key configured, the whole response object is mapped onto T.
                String keyResult = mServiceResultManager.getResultKey();
                JsonElement resultJsonElement = jsonObject;
                if (!TextUtils.isEmpty(keyResult)) {
                    // An absent key gives null and is reported next as -803; a key present with
                    // JSON null gives a JsonNull, which is not null and goes on to Gson.
                    resultJsonElement = jsonObject.get(keyResult);
                }
                if (resultJsonElement == null) {
                    sendFailureWithCode(-803);
                    return;
                }
                T result;
                try {
                    result = gson.fromJson(resultJsonElement, classOfT);
                } catch (JsonSyntaxException e) {
                    sendFailureWithCode(-800);
                    return;
                }
                sendSuccessWithResult(result);
            }
        } catch (OnSuccessException e) {
            throw new IllegalArgumentException(e);
        } catch (Exception e) {
            sendFailureWithCode(-801);
        }
    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable) {
        Logs.d(LOG_TAG, "onFailure " + throwable);
        // An HTTP error status is reported with that status as the code and the exception's
        // message.
        if (throwable instanceof HttpResponseException) {
            HttpResponseException exception = (HttpResponseException) throwable;
            onFailure(String.valueOf(exception.getStatusCode()), exception.getMessage());
        } else if (throwable instanceof SSLPeerUnverifiedException) {
            sendFailureWithCode(-901);
        } else {
            sendFailureWithCode(-900);
        }
    }

    private void sendSuccessWithResult(T result) {
        try {
            onSuccess(result);
        } catch (Exception e) {
            // The wrapper marks the exception as coming from the subclass, so the catch in
            // onSuccess rethrows it rather than reporting -801.
            throw new OnSuccessException(e);
        }
    }

    private void sendFailureWithCode(int errorCode) {
        onFailure(String.valueOf(errorCode), APPResponseError.getCustomErrorMsg(errorCode));
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String errorCode, String errorMsg);

    /**
     * The decrypted body of the last non-empty response; null until one has arrived.
     */
    public String getResponseString() {
        return this.responseString;
    }

    public interface ServiceResultManager {
        /**
         * @return 成功状态值
         */
        String getSuccessStatus();

        /**
         * @return 状态Key
         */
        String getStatusKey();

        String getMessgaeKey();

        /**
         * @return 结果Key, empty for the whole object
         */
        String getResultKey();
    }

    public static void setServiceResultManager(ServiceResultManager serviceResultManager) {
        APPResponseHandler.mServiceResultManager = serviceResultManager;
    }

    public static void setDecryptDelegate(APPResponseDecryptDelegate delegate) {
        gDecryptDelegate = delegate;
    }
}
