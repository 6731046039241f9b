/*
 * Bridge handler that accepts a request and does nothing with it: processRequest reads no
 * parameters and sends no reply.
 */
package com.solvetec.froadsqbk.base.libs.im.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;

/**
 * 无操作
 *
 */
public class NoOpService extends JsBridgeServiceBase {
	
	public NoOpService(JsToNativeMessage jsToNativeMessage) {
		super(jsToNativeMessage);
	}
	
	public NoOpService(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
		super(jsToNativeMessage, transferDataService);
	}

	/**
	 * Empty, so the page gets no callback from this handler.
	 */
	@Override
	public void processRequest(WebView mWebView) {

	}
}
