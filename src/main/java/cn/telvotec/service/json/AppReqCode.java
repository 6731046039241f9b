/*
 * Holds a single app request code string and writes it as a one-key JSON object;
 * ResponseParser.parseAppReqCode reads the same form back.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

public class AppReqCode {

	private String appReqCode;
	
	public AppReqCode(String appReqCode) {
		this.appReqCode = appReqCode;
	}
	

	public String getAppReqCode() {
		return appReqCode;
	}


	public void setAppReqCode(String appReqCode) {
		this.appReqCode = appReqCode;
	}


	/**
	 * Returns an empty string if building the JSON fails; code abc gives
	 * {"eid_app_req_code":"abc"}.
	 */
	@Override
	public String toString() {
		String jsonData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(JsonKeys.KEY_EID_APP_REQ_CODE, appReqCode);
			jsonData = jsonObj.toString();  
        } catch (JSONException ex) {  
        }  
		return jsonData;
	}
}
