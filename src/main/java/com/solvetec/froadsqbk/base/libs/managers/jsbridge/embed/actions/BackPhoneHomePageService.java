/*
 * Bridge action registered for the back-to-home-page call. Its onProcessJsRequest is empty, so
 * dispatching it does nothing and never calls onData.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class BackPhoneHomePageService extends EmbedBaseJsApiService {

    public BackPhoneHomePageService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {

    }
}
