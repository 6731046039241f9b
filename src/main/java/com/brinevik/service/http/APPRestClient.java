package com.brinevik.service.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.http.YTCookieJar;
import com.brinevik.http.cookie.YTCookieStore;
import com.brinevik.logs.Logs;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one HTTP session with the bank services: every request shares the cookie store (the
 * server's session), and answers reach the handlers on the main looper.
 * A post made with a key sends its JSON body encrypted with that key through the encrypt delegate
 * set at start-up (when encryption is on); the handler made with the same key decrypts the answer.
 */
public class APPRestClient {
    private static final String LOG_TAG = "APPRestClient";

    private static final int TIMEOUT = 30;
    private static final int UPDATE_TIMEOUT = 10;

    private static final YTCookieStore cookieStore = new YTCookieStore();
    private static final AsyncHttpClient client = new AsyncHttpClient(new YTCookieJar(cookieStore), TIMEOUT);
    private static final AsyncHttpClient updateClient = new AsyncHttpClient(new YTCookieJar(cookieStore), UPDATE_TIMEOUT);

    private static EncryptDelegate gEncryptDelegate = null;

    /**
     * Encrypts a request body with the request's key (seed).
     */
    public interface EncryptDelegate {
        String getEncryptString(String input, String seed);
    }

    public interface CheckCodeDownLoadCallback {
        void onSuccess(String url, Bitmap bitmap);

        void onFailure(String url, int errorCode, String errorMsg);
    }

    public static void setEncryptDelegate(EncryptDelegate delegate) {
        gEncryptDelegate = delegate;
    }

    public static void post(String url, YTRequestParams params, TextHttpResponseHandler handler) {
        post(url, params, handler, null);
    }

    public static void post(String url, YTRequestParams params, TextHttpResponseHandler handler, String key) {
        post(client, url, params, handler, key);
    }

    /**
     * Posts a ready body as JSON (null: an empty body) as it is: a ready body is not sealed, so the
     * key is not applied (the resource list of the web cache is plain text).
     */
    public static void post(String url, String body, TextHttpResponseHandler handler, String key) {
        client.post(url, "application/json; charset=utf-8", body, handler);
    }

    /**
     * For the services whose URL in ServiceCode is already absolute (channel and rating checks).
     */
    public static void newPost(String absoluteUrl, YTRequestParams params, TextHttpResponseHandler handler, String key) {
        post(client, absoluteUrl, params, handler, key);
    }

    /**
     * The version check: the same session with a short timeout, so a start is not held up.
     */
    public static void appUpdate(String url, YTRequestParams params, TextHttpResponseHandler handler, String key) {
        post(updateClient, url, params, handler, key);
    }

    /**
     * GET; the params' fields, when given, go into the query.
     */
    public static void get(String url, YTRequestParams params, TextHttpResponseHandler handler) {
        if (params != null) {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            JsonObject json = new JsonParser().parse(params.getParamsString()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                builder.addQueryParameter(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            url = builder.build().toString();
        }
        client.get(url, handler);
    }

    /**
     * A client for the voice assistant's open API, which tells app and user apart by headers.
     */
    public static AsyncHttpClient createAudioClient(String appId, String userId) {
        AsyncHttpClient audioClient = new AsyncHttpClient(null, TIMEOUT);
        audioClient.addHeader("appId", appId == null ? "" : appId);
        audioClient.addHeader("userId", userId == null ? "" : userId);
        return audioClient;
    }

    /**
     * The voice service takes and answers plain JSON (APPAudioResponseHandler does not decrypt), so
     * the key is not applied.
     */
    public static void audioPost(AsyncHttpClient audioClient, String url, YTRequestParams params, TextHttpResponseHandler handler, String key) {
        audioClient.post(url, params.getContentType(), params.getParamsString(), handler);
    }

    /**
     * Loads the captcha image in the session (the server ties the code to the session cookie).
     */
    public static void downloadCheckCode(final String url, final CheckCodeDownLoadCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).get()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(url, -900, APPResponseError.getCustomErrorMsg(-900)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    final int code = response.code();
                    final byte[] bytes = body == null ? new byte[0] : body.bytes();
                    final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                    mainHandler.post(() -> {
                        if (bitmap != null) {
                            callback.onSuccess(url, bitmap);
                        } else {
                            callback.onFailure(url, code, response.message());
                        }
                    });
                }
            }
        });
    }

    /**
     * Multipart upload: the params' fields as form fields, each file as a part named picKey. The
     * callback is okhttp's own and runs on its thread.
     */
    public static void updateImg(String url, YTBaseRequestParams params, String picKey, List<File> files, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            JsonObject json = new JsonParser().parse(params.getParamsString()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                builder.addFormDataPart(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        if (files != null) {
            for (File file : files) {
                builder.addFormDataPart(picKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }
        }
        client.newCall(new Request.Builder().url(url).post(builder.build())).enqueue(callback);
    }

    public static List<Cookie> getCookies() {
        return cookieStore.getCookies();
    }

    public static void clearCookies() {
        cookieStore.clear();
    }

    /**
     * Cancels every request in flight; their handlers get only onFinish.
     */
    public static void killRequest() {
        client.cancelAllRequests();
        updateClient.cancelAllRequests();
    }

    private static void post(AsyncHttpClient httpClient, String url, YTRequestParams params, TextHttpResponseHandler handler, String key) {
        String body = params == null ? "" : params.getParamsString();
        String contentType = params == null ? "application/json; charset=utf-8" : params.getContentType();
        Logs.d(LOG_TAG, "post " + url + " " + body);
        if (key != null && gEncryptDelegate != null) {
            body = gEncryptDelegate.getEncryptString(body, key);
        }
        httpClient.post(url, contentType, body, handler);
    }
}
