/*
 * Handles the close-view bridge call. It logs the params and hands this service and the WebView to
 * JsBridgeHandlers.queryNoOtherView; nothing here checks the outcome.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class NativeCloseViewService extends EmbedBaseJsApiService {

    private static final String TAG10 = "FFTEmbedNativeCloseView";

    public NativeCloseViewService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(final WebView webView) {
        SQLog.d(TAG10, "processJsRequest \uff1a" + jsNativeMessage.getParams());
        // Only the callback and WebView are passed on; the params are used just for the log above.
        JsBridgeHandlers.queryNoOtherView(this, webView);
    }

}
