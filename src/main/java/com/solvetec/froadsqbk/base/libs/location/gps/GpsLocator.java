/*
 * Turns a GPS request from the JavaScript bridge into a JSON reply. requestLocation builds a
 * GpsAction whose onLocated and onFailed callbacks serialise the outcome and pass it to the
 * callback's onResult2. The action is then dispatched as a GpsEvent through ModulesManager, or it
 * fails at once with code "04" when the bank configuration does not support GPS.
 */
package com.solvetec.froadsqbk.base.libs.location.gps;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.gps.GpsAction;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.GpsEvent;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.models.GpsPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * GPS定位类
 * </pre>
 */
public class GpsLocator {
	private static final String TAG = "a";

	public static void requestLocation(final JsResultCallback callback) {
		GpsAction action = new GpsAction(1) {
			@Override
			public void onFailed(String errorType) {
				try {
					JSONObject object = new JSONObject();
					object.put("result", "0");
					object.put("errorType", errorType);

					// Codes other than 01, 02 and 04 still produce a reply, just without an
					// errorMsg field. Any exception while building or sending the reply is
					// swallowed.
					switch (errorType) {
					case "01":
						object.put("errorMsg", "用户拒绝授权");
						break;

					case "02":
						object.put("errorMsg", "GPS位置服务已关闭");
						break;

					case "04":
						object.put("errorMsg", "不支持GPS");
						break;
					}
					SQLog.d(TAG, "failedGetGPSLocate: " + object.toString());
					callback.onResult2(0, object.toString(), true);
				} catch (Exception e) {
				}
			}

			@Override
			public boolean onLocated(GpsPoint point) {
				try {
					JSONObject object = new JSONObject();
					object.put("result", "1");
					object.put("latitude", point.getLatitude());
					object.put("longitude", point.getLongitude());
					SQLog.d(TAG, "afterGPSLocate: " + object.toString());
					// Example reply: {"result":"1","latitude":...,"longitude":...}; a failure
					// reply uses result "0".
					callback.onResult2(0, object.toString(), true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			}
		};
		if (!SQApplication.getApp().getSocialBank().isSupportGps()) {
			action.onFailed("04"); // 不支持gps
		} else {
			GpsEvent event = new GpsEvent(action);
			ModulesManager.getInstance().handleModuleEvent(event);
		}
	}
}
