/*
 * Responds to an embedded page's native-message request by having
 * JsBridgeHandlers.checkNotificationEnabled check the notification state and report back through
 * this action; neither the WebView nor the parameters are read.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class EmbedNativeMessageAction extends EmbedBaseJsApiService {

    private static final String TAG12 = "FFTEmbedNativeOnMessage";

    public EmbedNativeMessageAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        JsBridgeHandlers.checkNotificationEnabled(this);
    }
}
