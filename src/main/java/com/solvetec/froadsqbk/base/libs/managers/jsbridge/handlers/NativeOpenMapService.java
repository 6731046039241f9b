/*
 * Forwards a map request from a SocialBankWebView to its JS handler as event code 11 with the
 * parsed parameters. This service is then registered as JsBridgeManager's callback so a later
 * result can reach the page. A null handler replies "0"; views of other types get no reply.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import java.util.Map;

public class NativeOpenMapService extends JsBridgeServiceBase {
	private static final String TAG = "h0";

	public NativeOpenMapService(JsToNativeMessage message) {
		super(message);
	}
	
	public NativeOpenMapService(JsToNativeMessage message, TransferDataService jsBridgeCallback) {
		super(message, jsBridgeCallback);
	}
	
	@Override
	public void processRequest(WebView view) {
		String jsRequest = bridge.getParams();
		SQLog.d(TAG, "processJsRequest ：" + jsRequest);

		Map<String, String> jsonMap = JsonUtil.paseJson(jsRequest);
		if(view instanceof SocialBankWebView){
			SocialBankWebView socialBankWebView = (SocialBankWebView)view;
			JsEventListener jsHandler = socialBankWebView.getJsHandler();
			if( jsHandler != null ){
				jsHandler.dispatch(11, jsonMap);
				// Registering here is what lets the outcome of the dispatched event be delivered
				// through this service later.
				JsBridgeManager.getInstance().setCallback(this);
			}else{
				
				// Without a JS handler nothing is dispatched, so the page is told "0" at once.
				sendErrorResult("0");
			}
		}
	}

}
