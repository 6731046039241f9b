/*
 * Turns JSON response strings into the payload objects, with one static method per type; each
 * method reads the key or keys that the matching class's toString writes. Every method first
 * parses the whole message into a JSONObject. Malformed text or a missing key makes a
 * JSONException propagate to the caller, so no method returns a partly filled object.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应结果消息解析类
 */
public class ResponseParser {
	
	/**
	 * Reads both version_code and version_name; if either key is absent, the whole call fails.
	 */
	public static VersionInfo parseVersionInfo(String message) throws JSONException {
		VersionInfo versionInfo = null;
		JSONObject jsonObj = new JSONObject(message);
		versionInfo = new VersionInfo(jsonObj.getString(JsonKeys.KEY_VERSION_CODE), 
				jsonObj.getString(JsonKeys.KEY_VERSION_NAME));
		
		return versionInfo;
	}
	
	public static EidState parseEidState(String message) throws JSONException {
		EidState eidState = null;
		JSONObject jsonObj = new JSONObject(message);
		eidState = new EidState(jsonObj.getString(JsonKeys.KEY_EID_STATE));
		
		return eidState;
	}
	
	public static EidInfo parseEidInfo(String message) throws JSONException {
		EidInfo eidInfo = null;
		JSONObject jsonObj = new JSONObject(message);
		
		// A missing eidinfo key throws JSONException. If the value is present but is not a JSON
		// object, the cast throws ClassCastException instead.
		JSONObject eidInnerInfo = (JSONObject) jsonObj.get(JsonKeys.KEY_EIDINFO); 
		// The arguments follow the EidInfo constructor's order, from idcarrier through
		// appletVersion.
		eidInfo = new EidInfo(eidInnerInfo.getString(JsonKeys.KEY_IDCARRIER), 
				eidInnerInfo.getString(JsonKeys.KEY_ISSUER_ORG), 
				eidInnerInfo.getString(JsonKeys.KEY_CARRIER_TYPE), 
				eidInnerInfo.getString(JsonKeys.KEY_COS_VERSION), 
				eidInnerInfo.getString(JsonKeys.KEY_FW_VERSION), 
				eidInnerInfo.getString(JsonKeys.KEY_DEVELOPER),
				eidInnerInfo.getString(JsonKeys.KEY_APPLET_VERSION));
		
		return eidInfo;
	}
	
	
	/**
	 * Only the signed_data key is read; any other keys in the message are ignored.
	 */
	public static SignedData parseSignedData(String message) throws JSONException {
		SignedData signedData = null;
		JSONObject jsonObj = new JSONObject(message);
		signedData = new SignedData(jsonObj.getString(JsonKeys.KEY_SIGNED_DATA));
		
		return signedData;
	}
	
	public static DataPayload parseData(String message) throws JSONException {
		DataPayload data = null;
		JSONObject jsonObj = new JSONObject(message);
		data = new DataPayload(jsonObj.getString(JsonKeys.KEY_DATA));
		
		return data;
	}
	
	public static DigitalIdRequest parseDigitalId(String message) throws JSONException {
		DigitalIdRequest digitalIdRequest = null;
		JSONObject jsonObj = new JSONObject(message);
		digitalIdRequest = new DigitalIdRequest(jsonObj.getString(JsonKeys.KEY_EID_DIGITAL_ID));
		
		return digitalIdRequest;
	}
	
	public static AppReqCode parseAppReqCode(String message) throws JSONException {
		AppReqCode appReqCode = null;
		JSONObject jsonObj = new JSONObject(message);
		appReqCode = new AppReqCode(jsonObj.getString(JsonKeys.KEY_EID_APP_REQ_CODE));
		
		return appReqCode;
	}
}
