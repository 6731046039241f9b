package com.brinevik.service.http;

import com.brinevik.http.TextHttpResponseHandler;

import okhttp3.Headers;

/**
 * Handler for requests a web page makes through the JS bridge: the body, decrypted with the
 * request's key when a decrypt delegate is set, goes back to the page as text; the page reads the
 * status itself.
 */
public abstract class AppJSResponseHandler extends TextHttpResponseHandler {

    private static APPResponseDecryptDelegate gDecryptDelegate = null;

    private final String key;

    public AppJSResponseHandler(String key) {
        this.key = key;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseString) {
        if (key != null && gDecryptDelegate != null) {
            responseString = gDecryptDelegate.getDecryptString(responseString, key);
        }
        onSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable) {
        onFailure(String.valueOf(statusCode), throwable == null ? "" : String.valueOf(throwable.getMessage()));
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(String errorCode, String errorMsg);

    public static void setDecryptDelegate(APPResponseDecryptDelegate delegate) {
        gDecryptDelegate = delegate;
    }
}
