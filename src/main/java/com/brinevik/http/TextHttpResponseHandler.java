package com.brinevik.http;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;

import okhttp3.Headers;

/**
 * Receives a response as text, decoded with the handler's charset (UTF-8 unless given). AsyncHttpClient
 * calls the callbacks on the main looper, so they may update views: onSuccess for a 2xx status,
 * onFailure otherwise (with an HttpResponseException) or on an I/O error, then onFinish.
 */
public abstract class TextHttpResponseHandler {

    public static final String DEFAULT_CHARSET = "UTF-8";

    private final String responseCharset;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TextHttpResponseHandler() {
        this(DEFAULT_CHARSET);
    }

    public TextHttpResponseHandler(String encoding) {
        this.responseCharset = encoding == null ? DEFAULT_CHARSET : encoding;
    }

    public String getCharset() {
        return responseCharset;
    }

    public abstract void onSuccess(int statusCode, Headers headers, String responseString);

    public abstract void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable);

    /**
     * Called after onSuccess or onFailure, also when the request was cancelled.
     */
    public void onFinish() {
    }

    String decode(byte[] body) {
        return body == null ? null : new String(body, Charset.forName(responseCharset));
    }

    void sendSuccess(final int statusCode, final Headers headers, final byte[] body) {
        handler.post(() -> {
            try {
                onSuccess(statusCode, headers, decode(body));
            } finally {
                onFinish();
            }
        });
    }

    void sendFailure(final int statusCode, final Headers headers, final byte[] body, final Throwable throwable) {
        handler.post(() -> {
            try {
                onFailure(statusCode, headers, decode(body), throwable);
            } finally {
                onFinish();
            }
        });
    }

    void sendFinish() {
        handler.post(this::onFinish);
    }
}
