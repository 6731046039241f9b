/*
 * Passes this service and the calling WebView to JsBridgeHandlers.publishWebViewStopEvent; the
 * request parameters are not read.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions.JsBridgeHandlers;

public class ShowLoadingService extends JsBridgeServiceBase {

    public ShowLoadingService(JsToNativeMessage message) {
		super(message);
	}

	@Override
	public void processRequest(WebView view) {
	    JsBridgeHandlers.publishWebViewStopEvent(ShowLoadingService.this,view);
	}

}
