/*
 * Handles a web page's request to open the instant-messaging socket for a user and reports the
 * connection state back to the page. processRequest reads the bridge parameters, takes the JSON
 * object under the data key and checks that the app is active. When a token is present, it builds
 * a ConnectParams and hands it to the shared IMManager. The state goes back through onData as "1",
 * "2" or "3", both right away and later from the ConnectionListener callbacks, so one request can
 * produce several replies.
 */
package com.solvetec.froadsqbk.base.libs.im.jsbridge;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.audio.IMManager;
import com.solvetec.froadsqbk.base.libs.im.listener.ConnectionListener;
import com.solvetec.froadsqbk.base.libs.im.model.ConnectParams;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStateUtil;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.Map;

/**
 * 建立连接
 *
 */
public class ConnectService extends JsBridgeServiceBase {
	private static final String TAG = "FFTIM_ConnectService";
	
	public ConnectService(JsToNativeMessage jsToNativeMessage) {
		super(jsToNativeMessage);
	}
	
	public ConnectService(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
		super(jsToNativeMessage, transferDataService);
	}

	@Override
	public void processRequest(WebView mWebView) {
		String data = bridge.getParams();
		SQLog.d(TAG, "processJsRequest");
		Map<String, String> param = JsonUtil.paseJson(data);
		// Without a data key nothing is replied, and the page gets no status at all.
		if (null != param && param.containsKey("data")) {
			JSONObject jsonDate = JSON.parseObject(param.get("data"));
            // Checked after parsing but before any field is read: when the app is not active the
            // page gets "3", the same code as a failed connection.
            if (!ActivityStateUtil.isActive(SQApplication.getAppContext())) {
            	onData("3");
            	return;
            }
            String bankId 	 = jsonDate.getString("bankId");
            String env 		 = jsonDate.getString("env");
            String userId 	 = jsonDate.getString("userId"); // 当前用户ID
            String type 	 = jsonDate.getString("type");
            String token 	 = jsonDate.getString("token");
            String logo      = jsonDate.getString("logo");
            String outletId = jsonDate.getString("outletId");
            // Taken at request time rather than from the page, and passed on as a decimal string
            // of milliseconds.
            String timestamp = System.currentTimeMillis() + "";
            // An empty or missing token ends the request with no reply to the page.
            if (!StringUtils.isEmpty(token)) {
            	IMManager imManager = IMManager.getIMManager();
	            // Guards against duplicate requests for the same user: a connection that is in
	            // progress or already open is reported as "1" and left untouched.
	            if (imManager.isConnectingTo(userId) || imManager.isOpenTo(userId)) {
	            	SQLog.e(TAG, "please waiting,im is connecting or has connected with current user...");
	            	onData("1");
	            	return;
	            }
            	ConnectParams connectParams = new ConnectParams();
            	connectParams.setBankId(bankId);
            	connectParams.setEnv(env);
            	connectParams.setUserId(userId);
            	connectParams.setType(type);
            	connectParams.setToken(token);
            	connectParams.setLogo(logo);
            	connectParams.setOutletId(outletId);
            	connectParams.setTimestamp(timestamp);
            	// Closes the manager's current socket before the new connect is issued, so a
            	// request for another user drops the old connection first.
            	imManager.closeWebSocket();
            	imManager.connect(connectParams, new ConnectionListener() { // 建立连接
					
					@Override
					public void onConnectFailed(int code, String msg) {
						SQLog.d(TAG, "connectFail>>>code:" + code + ">>>msg:" + msg);
						onData("3");
					}

					@Override
					public void onConnected() {
						SQLog.d(TAG, "connectSuccess");
						onData("1");
					}

					@Override
					public void onReconnecting(int code, String msg) {
						SQLog.d(TAG, "connectFailReConnect>>>code:" + code + ">>>msg:" + msg);
						onData("2");
					}

					@Override
					public void onException(Exception ex) {
						SQLog.d(TAG, "connectExcept");
						onData("3");
					}
					
				});
            }
		}
	}
}
