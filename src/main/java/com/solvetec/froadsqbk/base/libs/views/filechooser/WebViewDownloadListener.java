/*
 * Handles WebView download requests by logging each parameter and passing only the URL to
 * UiActivityHelper.openExternalUrl, so another app opens the link rather than this listener
 * fetching the file.
 */
package com.solvetec.froadsqbk.base.libs.views.filechooser;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.solvetec.froadsqbk.android.utils.SQLog;

public class WebViewDownloadListener implements DownloadListener {
    private final static String TAG = "SQWebViewDownloadListen";
    private Activity activity;

    public WebViewDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        SQLog.i(TAG, "url=" + url);
        SQLog.i(TAG, "userAgent=" + userAgent);
        SQLog.i(TAG, "contentDisposition=" + contentDisposition);
        SQLog.i(TAG, "mimetype=" + mimetype);
        SQLog.i(TAG, "contentLength=" + contentLength);
        // The other parameters are only logged; a null activity makes this a no-op.
        UiActivityHelper.openExternalUrl(activity, url);
    }
}
