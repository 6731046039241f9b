/*
 * Handles the cache-clearing bridge call. It passes this service and the current WebView to
 * JsBridgeHandlers.clearWebCache and does not read the params.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class ClearLocalCacheService extends EmbedBaseJsApiService {
    public ClearLocalCacheService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(final WebView webView) {

        // This WebView is the one attachWebView stored, the same one onData loads replies into.
        JsBridgeHandlers.clearWebCache(this,webView);
    }
}
