/*
 * Opens the phone's notification settings when the page asks, after logging the request
 * parameters. It uses the application context from SQApplication, not the WebView or the current
 * activity, and sends no reply.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.NotificationUtil;

/**
 * 直接打开手机设置界面
 */
public class MessageSettingService extends JsBridgeServiceBase {

    private static final String TAG = "FFTNativeMessageSetting";


    public MessageSettingService(JsToNativeMessage bridge) {
        super(bridge);

    }

    public MessageSettingService(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }

    @Override
    public void processRequest(WebView webView) {
        SQLog.d(TAG, "processJsRequest ："+bridge.getParams());
        NotificationUtil.openNotificationSettings(SQApplication.getAppContext());
    }
}
