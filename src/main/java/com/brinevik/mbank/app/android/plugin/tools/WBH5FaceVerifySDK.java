/*
 * Keeps at most one pending page file-chooser callback in a process-wide singleton.
 * recordVideoForApi21 stores it and starts video capture; receiveH5FaceVerifyResult, called from
 * the host's onActivityResult, hands the recording back and clears it. setWebViewSettings prepares
 * the WebView beforehand.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5刷脸：网页通过&lt;input type="file" capture&gt;录制视频，由本类打开相机并把录像交回网页
 */
public class WBH5FaceVerifySDK {

    /** 录像请求码 */
    public static final int VIDEO_REQUEST = 0x11;

    private static WBH5FaceVerifySDK instance;
    private ValueCallback<Uri[]> filePathCallback;

    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    /**
     * 网页刷脸需要的WebView设置
     */
    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Appends to the existing user agent instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + ";webank/h5face;webank/1.0");
    }

    /**
     * 网页要求录像：打开前置相机录像
     */
    boolean recordVideoForApi21(ValueCallback<Uri[]> callback, Activity activity) {
        // WebView needs each callback answered, so an older pending one is given null, meaning no
        // file chosen, before it is replaced.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        activity.startActivityForResult(intent, VIDEO_REQUEST);
        return true;
    }

    /**
     * 宿主onActivityResult调用：是录像结果则交回网页并返回true
     */
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        // VIDEO_REQUEST is 17, so the host must not use that code for other requests.
        if (requestCode != VIDEO_REQUEST) {
            return false;
        }
        if (filePathCallback != null) {
            // A cancelled capture or one with no data yields null; a successful one yields a
            // one-element array holding the video Uri.
            Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
        return true;
    }
}
