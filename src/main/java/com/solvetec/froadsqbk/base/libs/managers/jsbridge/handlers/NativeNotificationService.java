/*
 * Registers callbacks that the page asks native code to remember. The request is parsed as JSON
 * and its "actions" array is walked; each object becomes a JsAction of action, jsCallback and
 * urlCallback added to JsBridgeManager. Nothing is sent back to the page.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsAction;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: NativeNotificationService
 * @Description: 注册Js回调动作
 */
@Deprecated
public class NativeNotificationService extends JsBridgeServiceBase {
	public NativeNotificationService(JsToNativeMessage message) {
		super(message);
	}
	
	public NativeNotificationService(JsToNativeMessage message, TransferDataService jsBridgeCallback) {
		super(message, jsBridgeCallback);
	}
	
	@Override
	public void processRequest(WebView view) {
		String jsRequest = bridge.getParams();
		
		try {
			SQLog.d("FFTNativeNotification", "processJsRequest:" + jsRequest);
			JSONObject jsonObj = new JSONObject(jsRequest);
			// optJSONArray gives null when "actions" is missing or is not an array, and then
			// nothing is registered.
			JSONArray actions = jsonObj.optJSONArray("actions");
			SQLog.d("FFTNativeNotification", "processJsRequest actions is null?" + (actions == null));
			
			if(actions != null) {
				JSONObject actionObject;
				JsAction jsAction;
				// Entries that are not JSON objects come back null from optJSONObject and are
				// skipped.
				for(int i=0;i<=actions.length()-1;i++) {
					actionObject = actions.optJSONObject(i);
					SQLog.d("FFTNativeNotification", "processJsRequest actionObject is null?" + (actionObject == null));
					
					if(actionObject != null) {
						// optString returns an empty string for a missing key, so a JsAction may
						// hold empty strings rather than null.
						String action = actionObject.optString("action");
						String jsCallback = actionObject.optString("jsCallback");
						String urlCallback = actionObject.optString("urlCallback");
						
						jsAction = new JsAction(action, jsCallback, urlCallback);
						//添加到消息队列
						JsBridgeManager.getInstance().addAction(jsAction);
					}
					
				}
			}
		} catch (JSONException e) {
			// The opt calls never throw, so this is reached only when the request is not a JSON
			// object; in that case no action has been added.
			SQLog.d("FFTNativeNotification", "processJsRequest:" + e.getMessage());
		}
		
		
				
	}
}
