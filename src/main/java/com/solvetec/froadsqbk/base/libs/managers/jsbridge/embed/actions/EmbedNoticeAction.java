/*
 * Receives a notice request from an embedded page and only logs its raw parameter string at debug
 * level; nothing is sent back and no other state changes.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class EmbedNoticeAction extends EmbedBaseJsApiService {

    private static final String TAG13 = "FFTEmbedNoticeService";

    public EmbedNoticeAction(JsToNativeMessage bridge) {
        super(bridge);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        SQLog.d(TAG13, "processJsRequest :" + jsNativeMessage.getParams());
    }
}
