/*
 * Holds a version code and a version name as strings and writes them as a two-key JSON object that
 * ResponseParser.parseVersionInfo reads back.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

	private String versionCode;
	private String versionName;
	
	public VersionInfo(String versionCode, String versionName) {
		this.versionCode = versionCode;
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	/**
	 * Both keys go into one object; code 3 and name 1.2 give version_code "3" and version_name
	 * "1.2". A JSONException yields an empty string.
	 */
	@Override
	public String toString() {
		String jsonData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(JsonKeys.KEY_VERSION_CODE, versionCode);
			jsonObj.put(JsonKeys.KEY_VERSION_NAME, versionName);
			jsonData = jsonObj.toString();  
        } catch (JSONException ex) {  
        }  
		return jsonData;
	}
}
