/*
 * Sends one request in two stages: post first hands the caller's fields and a generated public
 * header to PsdTools for signing and encryption, then okHttpPost rebuilds the header, adds the
 * returned signature, ciphertext and key, and sends it as JSON through a lazily built OkHttp
 * client. Results come back on the UI thread through the OnDataFinish listener that post stores in
 * a field, so okHttpPost relies on post having set it. If encryption fails or sending throws, an
 * error dialog is shown whose buttons close the activity.
 */
package com.brinevik.mbank.app.android.activity.miev.http;

import android.app.Activity;
import android.os.Handler;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.miev.bean.EVEncryptionRespBean;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.utils.CommonUtils.Configuration;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtil {

    public static final String TAG = OkHttpUtil.class.getSimpleName();
    /**
     * These path fragments are matched against the URL in requestPubMessage to pick the transType
     * value.
     */
    private final String EC_STATE = "/nationcfc/ec/ec_state";
    private final String GEN_CHNL_EC_URL = "/cfc/api/gen_chnl_ec_url";
    private final String GEN_CODE_PAGE = "/localcfc/ec/gen_code_page";
    /**
     * Replaced by each okHttpPost call, so it only ever holds the latest request.
     */
    private Request request = null;

    private OkHttpClient client;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * object.
     */
    private Handler handler = new Handler();
    private OnDataFinish onDataFinish;
    private final Activity context;
    private PsdTools psdTools;

    public OkHttpUtil(Activity context) {
        this.context = context;
        psdTools = new PsdTools();
    }


    public void post(String url, Map<String, String> reqBody, OnDataFinish onDataFinish) {
        this.onDataFinish = onDataFinish;
        // The header built here carries the "data" field that PsdTools adds; okHttpPost later
        // builds a fresh header of its own.
        psdTools.encryption(reqBody, requestPubMessage(url), new PsdTools.CallBack() {
            @Override
            public void callBack(EVEncryptionRespBean data) {
                if (data != null) {
                    String signData = data.getSignData();
                    String encData = data.getEncData();
                    // The KEY value from the encryption reply is what gets sent as the timestamp
                    // field.
                    String time = data.getKEY();
                    try {
                        okHttpPost(url, signData, encData, time);
                    } catch (Exception e) {
                        showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)005]");
                    }
                } else {
                    // A null bean means PsdTools reported a failure from the encryption service.
                    showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)006]");
                }
            }
        });
    }

    public void okHttpPost(String url, String signData, String encData, String time) {
        // The skip-list map keeps keys sorted; the puts below replace the empty signData, encData
        // and timestamp placeholders from requestPubMessage.
        Map<String, String> reqBody = new ConcurrentSkipListMap<>();
        reqBody.putAll(requestPubMessage(url));
        reqBody.put("signData", signData);
        reqBody.put("encData", encData);
        reqBody.put("timestamp", time);
        JSONObject json = new JSONObject(reqBody);
        Logs.d("test", url);
        d("test", json.toString());
        // The body is sent as JSON text under a JSON content type.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        getClientInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener always gets an empty string on failure, so callers cannot read the
                // cause from it.
                handler.post(() -> context.runOnUiThread(() -> onDataFinish.OnFailure("")));
                Logs.d(TAG, "onFailure->" + "失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread before switching threads; it can
                // be consumed only once.
                String result = response.body().string();
                context.runOnUiThread(() -> onDataFinish.OnSuccess(result));
                Logs.d("test", "OnSuccess->" + result);
            }
        });
    }


    /**
     * Builds the fixed header for a URL; for example a URL containing "/cfc/api/gen_chnl_ec_url"
     * gets transType "ec.gen.chnl.link", and any URL matching neither fragment falls to
     * "ec.gen.local.code.page".
     */
    public Map<String, String> requestPubMessage(String url) {
        Map<String, String> obj = new ConcurrentSkipListMap<>();
        // Debug builds use the test app id resource and release builds the regular one.
        if (YTBaseApplication.getInstance().isDebug()) {
            obj.put("appId", context.getResources().getString(R.string.ev_id_t));
        } else {
            obj.put("appId", context.getResources().getString(R.string.ev_id));
        }
        obj.put("version", "1.0.0");
        obj.put("timestamp", "");
        obj.put("encType", "SM4");
        obj.put("signType", "SM2");
        if (url.contains(EC_STATE)) {
            obj.put("transType", "ec.is.active");
        } else if (url.contains(GEN_CHNL_EC_URL)) {
            obj.put("transType", "ec.gen.chnl.link");
        } else {
            obj.put("transType", "ec.gen.local.code.page");
        }
        obj.put("signData", "");
        obj.put("encData", "");
        return obj;
    }

    /**
     * Built once per instance on first use; both branches give the same settings: 60-second
     * connect, read and write timeouts and no retry on connection failure.
     */
    public OkHttpClient getClientInstance() {

        if (client == null) {
            synchronized (OkHttpUtil.class) {
                if (client == null) {
                    if (Configuration.isTest) {
                        client = new OkHttpClient.Builder()
                                .retryOnConnectionFailure(false)
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .build();
                    } else {
                        // Production uses the platform's default certificate and hostname checks
                        client = new OkHttpClient.Builder()
                                .retryOnConnectionFailure(false)
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .build();
                    }
                }

            }
        }
        return client;
    }

    /**
     * Either button finishes the activity, so every error shown here ends the screen.
     */
    private void showErrorDialog(String title, String msg) {
        NetUtil.showConfirmDialog(context, title, msg, new DialogConfirmInterface() {
            @Override
            public void confirm() {
                context.finish();
            }

            @Override
            public void cancel() {
                context.finish();
            }
        });
    }

    /**
     * 数据请求
     */

    public interface OnDataFinish {
        void OnSuccess(String reponseBody);

        void OnFailure(String reponseBody);
    }

    /**
     * 分段打印log
     */
    public static void d(String tag, String msg) {
        // For example, tag "test" gives chunks of 1997 characters, so a 5000-character message
        // logs 1997, 1997 and then 1006; an empty message still logs one empty line.
        int max_str_length = 2001 - tag.length();
        while (msg.length() > max_str_length) {
            Logs.d(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        Logs.d(tag, msg); // 打印剩余日志
    }
}
