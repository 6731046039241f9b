/*
 * Wraps the bank's encryption endpoint: encryption serializes the business fields to JSON, nests
 * them as "data" inside the public header and posts the result, while decrypt posts an already
 * encrypted string as given. Both methods post to the same service path, differ in the channel
 * value, and report through CallBack with the parsed bean on success or null on a service failure.
 */
package com.brinevik.mbank.app.android.activity.miev.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.activity.miev.bean.EVEncryptionRespBean;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;

import java.util.Map;

public class PsdTools {

    public static final String TAG = PsdTools.class.getSimpleName();

    public PsdTools() {

    }


    /**
     * 加密
     */
    public void encryption(Map<String, String> reqBody, Map<String, String> reqPubMessage, CallBack callBack) {
        try {
            // HTML escaping is disabled so characters such as < and = stay literal in the JSON
            // that gets encrypted.
            Gson gs = new GsonBuilder().disableHtmlEscaping().create();
            String dataStr = gs.toJson(reqBody);
            // Adds "data" directly to the caller's header map, which therefore changes after this
            // call.
            reqPubMessage.put("data", dataStr);
            String reqData = gs.toJson(reqPubMessage);
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("encryptData", reqData);
            // This channel value is what sets this request apart from decrypt, which posts to the
            // same path.
            params.put("channel","HBYBENC");
            d(TAG, reqData);
            // A fresh random key is generated per call and given both to the response handler and
            // to the post itself.
            String keyRandom = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicEncryption.do"), params, new APPResponseHandler<EVEncryptionRespBean>(EVEncryptionRespBean.class, keyRandom) {
                @Override
                public void onSuccess(EVEncryptionRespBean responseBean) {
                    // A successful reply that parses to null never reaches the callback, so the
                    // caller is not notified in that case.
                    if (responseBean != null) {
                        callBack.callBack(responseBean);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    Logs.d("test", "errorCode:" + errorCode + "|errorMsg:" + errorMsg);
                    // The caller treats null as failure and shows an error dialog.
                    callBack.callBack(null);
                }
            }, keyRandom);
        } catch (Exception e) {
        }
    }

    public void decrypt(String data, CallBack callBack) {
        // If anything before the post throws, the catch ends the method and the callback is never
        // called.
        try {
            Logs.d(TAG, data);
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("encryptData", data);
            params.put("channel", "HBYBDEC");
            String keyRandom = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicEncryption.do"), params, new APPResponseHandler<EVEncryptionRespBean>(EVEncryptionRespBean.class, keyRandom) {
                @Override
                public void onSuccess(EVEncryptionRespBean responseBean) {
                    if (responseBean != null) {
                        callBack.callBack(responseBean);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    callBack.callBack(null);
                }
            }, keyRandom);
        } catch (Exception e) {
        }
    }

    public interface CallBack {
        void callBack(EVEncryptionRespBean responseBean);
    }

    /**
     * 分段打印log
     */
    public static void d(String tag, String msg) {
        // Splits long messages into chunks of 2001 minus the tag length, the same way as
        // OkHttpUtil.d.
        int max_str_length = 2001 - tag.length();
        while (msg.length() > max_str_length) {
            Logs.d(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        Logs.d(tag, msg); // 打印剩余日志
    }
}
