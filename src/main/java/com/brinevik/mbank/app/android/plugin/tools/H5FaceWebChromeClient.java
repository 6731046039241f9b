/*
 * Routes file-chooser requests to WBH5FaceVerifySDK for video capture and grants page permission
 * requests.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import android.app.Activity;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * H5刷脸页面的WebChromeClient：录像文件选择交给WBH5FaceVerifySDK，授予网页相机/麦克风权限
 */
public class H5FaceWebChromeClient extends WebChromeClient {

    private final Activity activity;

    public H5FaceWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true promises WebView that the callback will be answered later;
        // receiveH5FaceVerifyResult does so when the host forwards its activity result.
        return WBH5FaceVerifySDK.getInstance().recordVideoForApi21(filePathCallback, activity);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Grants exactly the resources requested, with no prompt to the user.
        request.grant(request.getResources());
    }
}
