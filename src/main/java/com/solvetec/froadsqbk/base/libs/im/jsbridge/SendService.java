/*
 * Forwards a text message from the web page to the instant-messaging socket. processRequest first
 * checks that the app is active and that IMManager is not in the middle of connecting. It then
 * takes the string under the data key and sends it only when the manager reports the socket open.
 * Every reply to the page is an empty string.
 */
package com.solvetec.froadsqbk.base.libs.im.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.audio.IMManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStateUtil;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.Map;

/**
 * 发送消息
 *
 */
public class SendService extends JsBridgeServiceBase {
	private static final String TAG = "FFTIM_SendService";
	
	public SendService(JsToNativeMessage jsToNativeMessage) {
		super(jsToNativeMessage);
	}
	
	public SendService(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
		super(jsToNativeMessage, transferDataService);
	}

	@Override
	public void processRequest(WebView mWebView) {
		String data = bridge.getParams();
		SQLog.d(TAG, "processJsRequest: " + data);
        // An inactive app or a connection still being set up both drop the message, yet the page
        // still gets a reply.
        if (!ActivityStateUtil.isActive(SQApplication.getAppContext())) {
        	onData("");
        	return;
        }
        IMManager imManager = IMManager.getIMManager();
        if (imManager.isConnecting()) {
        	onData("");
        	return;
        }
        Map<String, String> param = JsonUtil.paseJson(data);
        if (null != param && param.containsKey("data")) {
        	data = param.get("data");
        	SQLog.d(TAG, "processJsRequest>>>data:" + data);
        	// An empty payload returns with no reply, unlike the earlier guards.
        	if (StringUtils.isEmpty(data)) {
        		return;
        	}
        	// send runs only when isOpen is true; both outcomes reply with the same empty string,
        	// so the reply does not tell the page whether the message went out.
        	if (imManager.isOpen() && imManager.send(data)) {
        		onData("");
        	} else {
        		onData("");
        	}
        }
	}
}
