/*
 * Answers JavaScript bridge queries about login state and the client environment. sendLoginInfo
 * picks a login handler from SocialBankOperationManager and either reports status at once through
 * LoginStatusCallback or hands a LoginStatusCallback to an async handler that replies later.
 * getClientInfoJson builds one JSON object of device, version and status-bar data, and
 * sendClientInfo returns the device pseudo-identifier. All methods are static and keep no state of
 * their own.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.audio2.DeviceIdentifier2;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankAppAsyncHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.managers.logincallback.LoginStatusCallback;
import com.solvetec.froadsqbk.base.libs.models.ApkUpdateInfo;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.sdk.StatusBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description js调用
 */
public class ClientInfoUtil {
	private static final String logTag = ClientInfoUtil.class.getSimpleName();
	
	/**
	 * Replies in one of three ways: at once through LoginStatusCallback.reportLoginStatus, later
	 * once the async handler registered under 15 calls back, or with a fixed failure JSON when
	 * handler 2 is not an ISocialBankLoginHandler (a null handler also fails instanceof).
	 */
	public static void sendLoginInfo(final JsResultCallback callback) {
		ISocialBankHandler handler = SocialBankOperationManager.getInstance().getOperationHandler(2);
		JSONObject json = new JSONObject();
		try {
			if (handler instanceof ISocialBankLoginHandler) {
				ISocialBankLoginHandler handler2 = (ISocialBankLoginHandler) handler;
				// With login way 0 the status is reported straight from handler2; any other value
				// goes through the async handler below.
				if (handler2.getBankLoginWay() == 0) {
					LoginStatusCallback.reportLoginStatus(callback, handler2);
				}
				else {
					handler = SocialBankOperationManager.getInstance().getOperationHandler(15);
					if (handler instanceof ISocialBankAppAsyncHandler) {
						ISocialBankAppAsyncHandler asyncUser = (ISocialBankAppAsyncHandler) handler;
						LoginStatusCallback statusCallback = new LoginStatusCallback(callback);
						asyncUser.waitApp(statusCallback, false);
					}
					else {
						// In this branch only a log line is written and callback is never invoked,
						// so the page gets no reply.
						SQLog.i(logTag, "app没有定义ISocialBankAsyncUserDataHandler");
					}
				}
			}
			else {
				SQLog.i(logTag, "ISocialBankLoginHandler is not register");
				//对于没有注册的用户登录，直接返回false
				json.put("data", "null");
				json.put("success", "false");
				// The failure reply holds string values, so the page sees
				// {"data":"null","success":"false"} rather than JSON null and false.
				callback.onData(String.valueOf(json)); 
			}
		}
		catch (JSONException e) {
			// Only the failure-reply puts can throw here; the exception is logged and no reply is
			// sent.
			SQLog.d(logTag, "JSONException occurs " + e.getMessage());
		}
	}
	
	/**
	 * 获取app客户端版本号
	 * @return
	 */
	public static String getAppVersionInfo(){
		// Prefers the newVersion of the stored update info; with nothing stored it falls back to
		// the installed version name.
		String json = PreferenceStore.getLatestAppVersion();
		if (StringUtils.isBlank(json)) {
			SQApplication app = SQApplication.getApp();
			return app.getAppVersionName();
		}
		ApkUpdateInfo apkInfo = JSON.parseObject(json, ApkUpdateInfo.class);
		return apkInfo.getNewVersion();
	}

	/**
	 * 获取jsJson字符串
	 * 方法名             介绍
	 * appVersion         客户端版本号
	 * sdkVersion         SDK版本号
	 * @return
	 */
	public static String getClientInfoJson() {
		
		// Stays null, and is returned as null, if any put fails.
		String jsonString = null;
		//获取系统的应用层应该占用的状态栏高度
		int statusBarHeight = StatusBarHelper.adjustStatusBarHeight(SQApplication.getAppContext(), SQApplication.getApp().getSocialBank());
		try {
			JSONObject json = new JSONObject();
			json.put("barHeight", statusBarHeight);//状态栏高度
			json.put("appVersion", SQApplication.getApp().getAppVersionName()); // 客户端App版本号
			json.put("appVersionNew", getAppVersionInfo());
			json.put("sdkVersion", "3.9.3");  // SDK版本号
			json.put("sysVersion", Build.VERSION.RELEASE); // 系统版本号
			json.put("phoneType", "android"); // 手机类型
			json.put("phoneModel", Build.MODEL); // 手机型号
			json.put("isInstallWX", isWeChatInstalled());  // 是否安装微信

			jsonString = String.valueOf(json);
		}
		catch (JSONException e) {
			SQLog.d(logTag, "JSONException occurs " + e.getMessage());
		}
		return jsonString;
	}

	/**
	 * 返回设备伪标识
	 * @param callback
	 */
	public static void sendClientInfo(final JsResultCallback callback) {
		// The pseudo-identifier is passed as the raw reply, not wrapped in JSON.
		callback.onData(DeviceIdentifier2.getPseudoId());
	}

	public static boolean isWeChatInstalled() {
		return DisplayUtils.isAppInstalled(SQApplication.getAppContext(), "com.tencent.mm");
	}

}
