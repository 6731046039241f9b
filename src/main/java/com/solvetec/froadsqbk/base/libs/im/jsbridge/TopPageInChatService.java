/*
 * Records whether the page currently on top is the IM chat page, as the web page reports it
 * through the isHook parameter. Only the exact string "1" sets the flag true on the current main
 * multi-content activity; any other value, including a missing one, sets it false. Nothing happens
 * when that activity is not valid; otherwise "1" is returned through sendErrorResult.
 */
package com.solvetec.froadsqbk.base.libs.im.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.ActivityTracker;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Map;

/****
 * 当前页面(是否)在聊天页面的顶层。
 * isHook = 1: 在聊天顶层页面。
 * isHook 为其他值: 未处在聊天页面顶层。
 *
 */
public class TopPageInChatService extends JsBridgeServiceBase {
	private static final String TAG = "";
	
	public TopPageInChatService(JsToNativeMessage jsToNativeMessage) {
		super(jsToNativeMessage);
	}

	@Override
	public void processRequest(WebView mWebView) {
		String data = bridge.getParams();
		SQLog.d(TAG, "processJsRequest: " + data);
		Map<String, String> param = JsonUtil.paseJson(data);
		String isHook = param.get("isHook");
		SqMainMultiContentActivity activity = UIHandlerManger.getInstance().getCurrentMainMultiContentActivity();
		if (ActivityTracker.isActivityInvalid(activity)) {
			return;
		}
		activity.setTopPageIsInIMChat("1".equals(isHook));
		sendErrorResult("1");
	}
}
