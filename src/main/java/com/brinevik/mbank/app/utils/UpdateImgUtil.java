/*
 * Uploads image files through APPRestClient.updateImg and reports the outcome to an
 * UpdateCallback. It first sends a progress message, then calls either onSuccess with the reply
 * parsed by Gson into the given class, or onFailue with a code and a message. The okhttp callback
 * methods run when the request completes, so the result arrives after updateImg has returned.
 */
package com.brinevik.mbank.app.utils;

import com.google.gson.Gson;
import com.brinevik.logs.Logs;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateImgUtil<T> {
    public static final String LOG_TAG = UpdateImgUtil.class.getSimpleName();
    private Class<T> clazz;
    private UpdateCallback callback;

    public void updateImg(final Class<T> clazz, String reqUrl, YTBaseRequestParams params, String pic_key, List<File> files, final UpdateCallback callback) {
        Logs.e(LOG_TAG, "reqUrl = " + reqUrl);
        Logs.e(LOG_TAG, "pic_key = " + pic_key);
        Logs.e(LOG_TAG, "files.size() = " + files.size());
        if (callback != null) {
            callback.onShowProgressView("图片上传中...");
        }
        this.clazz = clazz;
        this.callback = callback;
        APPRestClient.updateImg(reqUrl, params, pic_key, files, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logs.e(LOG_TAG, "updateImg+onFailure = " + e.getMessage());
                // Network errors such as timeouts or a refused connection are reported with the
                // fixed code "-1".
                callback.onFailue("-1", "图片上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status other than 200 is passed on as the error code; for example, 500
                // becomes "500".
                if (response.code() != 200) {
                    callback.onFailue(response.code() + "", "图片上传失败");
                } else {
                    try {
                        String responseStr = String.valueOf(response.body().string());
                        Logs.e(LOG_TAG, "responseStr= " + responseStr);
                        // Every parenthesis is removed before parsing, so a body like
                        // ({"STATUS":"1"}) becomes {"STATUS":"1"}. Parentheses inside string
                        // values are removed as well.
                        responseStr = responseStr.replaceAll("\\(", "").replaceAll("\\)", "");
                        JSONObject responseJson = new JSONObject(responseStr);
                        // STATUS "1" means success, and the same stripped string is mapped onto
                        // clazz. Otherwise STATUS and MSG are forwarded, and optString gives ""
                        // for either key when it is absent.
                        if ("1".equals(responseJson.optString("STATUS"))) {
                            callback.onSuccess(new Gson().fromJson(responseStr, clazz));
                        } else {
                            callback.onFailue(responseJson.optString("STATUS"), responseJson.optString("MSG"));
                        }
                    } catch (JSONException e) {
                        // If the body cannot be parsed as JSON, the exception is only printed
                        // here, and neither onSuccess nor onFailue runs.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface UpdateCallback<T> {

        void onShowProgressView(String msg);

        void onSuccess(T result);

        void onFailue(String errorCode, String errorMsg);
    }
}
