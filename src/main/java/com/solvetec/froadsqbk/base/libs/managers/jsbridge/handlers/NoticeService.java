/*
 * Only logs the request parameters at debug level; the view is unused and no reply is sent to the
 * page.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;

public class NoticeService extends JsBridgeServiceBase {
	private static final String TAG = "FFTNoticeService";

	public NoticeService(JsToNativeMessage message) {
		super(message);
	}
	
	public NoticeService(JsToNativeMessage message, TransferDataService jsBridgeCallback) {
		super(message, jsBridgeCallback);
	}
	
	@Override
	public void processRequest(WebView view) {
		SQLog.d(TAG, "processJsRequest :" + bridge.getParams());
	}

}
