/*
 * Handles the contact-info bridge call without reading any params.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.actions;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedBaseJsApiService;

public class GetContactInfoService extends EmbedBaseJsApiService {
	
	private static final String TAG7 = "FFTEmbedGetContactInfoService";
    public GetContactInfoService(JsToNativeMessage jsNativeMessage) {
        super(jsNativeMessage);
    }

    @Override
    public void onProcessJsRequest(WebView webView) {
        // pickContact gets only this service, and any result can reach the page through its
        // onData.
        JsBridgeHandlers.pickContact(this);
    }
}
