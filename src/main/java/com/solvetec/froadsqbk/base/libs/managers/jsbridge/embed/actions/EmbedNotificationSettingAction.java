/*
 * Opens the system notification settings when an embedded page asks. It uses the application
 * context from SQApplication rather than anything from the WebView, and ignores the request
 * parameters.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;
import com.solvetec.froadsqbk.base.libs.utils.NotificationUtil;

public class EmbedNotificationSettingAction extends EmbedBaseJsApiService {

    public EmbedNotificationSettingAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        NotificationUtil.openNotificationSettings(SQApplication.getAppContext());
    }
}
