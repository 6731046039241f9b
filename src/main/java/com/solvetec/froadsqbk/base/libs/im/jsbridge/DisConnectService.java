/*
 * Handles the page's request to close the instant-messaging connection by asking the shared
 * IMManager to close its web socket. It reads no parameters and sends no reply back to the page.
 */
package com.solvetec.froadsqbk.base.libs.im.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.audio.IMManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;

/**
 * 关闭连接
 *
 */
public class DisConnectService extends JsBridgeServiceBase {
	private static final String TAG = "FFTIM_DisConnectService";
	
	public DisConnectService(JsToNativeMessage jsToNativeMessage) {
		super(jsToNativeMessage);
	}
	
	public DisConnectService(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
		super(jsToNativeMessage, transferDataService);
	}

	@Override
	public void processRequest(WebView mWebView) {
		SQLog.d(TAG, "processJsRequest: DisConnect");
        IMManager imManager = IMManager.getIMManager();
        // Called whatever the request's parameters or the current connection state.
        imManager.closeWebSocket();
	}
}
