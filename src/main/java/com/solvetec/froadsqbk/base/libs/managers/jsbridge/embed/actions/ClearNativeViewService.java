/*
 * Bridge action registered for the clear-native-view call. onProcessJsRequest is empty, so
 * dispatching it does nothing and never calls onData.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class ClearNativeViewService extends EmbedBaseJsApiService {

    public ClearNativeViewService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {

    }
}
