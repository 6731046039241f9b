/*
 * Posts form-encoded requests through one shared OkHttp client with 30-second connect and read
 * timeouts. The network call runs on the disk-IO executor, and the reply body or an SDKError
 * reaches the listener on the main thread. getInstance creates the single instance lazily with
 * double-checked locking, which relies on the field being volatile. Each httpPost copies the
 * params' map into a form body in the map's iteration order.
 */
package com.solvetec.eid.http.utils;

import com.solvetec.eid.http.exception.AuthError;
import com.solvetec.eid.http.exception.SDKError;
import com.solvetec.eid.http.interf.OnResultListener;
import com.solvetec.eid.http.interf.RequestParams;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts to the SDK's HTTP services; the listener hears back on the main thread.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built instance under
     * double-checked locking.
     */
    private static volatile HttpUtil instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static HttpUtil getInstance() {
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void httpPost(final RequestParams params, final OnResultListener listener, final String url) {
        AppExecutors.getAppExecutors().postDiskIOThread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
                    // A null value is sent as an empty field rather than left out, so the server
                    // still receives every key.
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                Request request = new Request.Builder().url(url).post(form.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    // The body is read before the status check, so the response can be closed by
                    // try-with-resources, but a non-2xx body never reaches the listener.
                    final String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an IOException so that it takes the same
                        // onError path as a network failure, with a message such as "HTTP 500".
                        throw new IOException("HTTP " + response.code());
                    }
                    AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(body);
                        }
                    });
                } catch (IOException e) {
                    TMKeyLog.e(TAG, "httpPost:" + e.getMessage());
                    // Each failure gets the NETWORK_REQUEST_ERROR code in string form, whatever
                    // its cause, and the exception's message becomes the error text.
                    final AuthError error = new SDKError(String.valueOf(SDKError.ErrorCode.NETWORK_REQUEST_ERROR), e.getMessage());
                    AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        });
    }
}
