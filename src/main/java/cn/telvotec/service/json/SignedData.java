/*
 * Wraps a signed-data string and writes it under the signed_data key, matching
 * ResponseParser.parseSignedData.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedData {

	private String signedData;
	
	public SignedData(String signedData) {
		this.signedData = signedData;
	}
	

	public String getSignedData() {
		return signedData;
	}


	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}


	/**
	 * Returns an empty string on JSONException; the value xyz gives {"signed_data":"xyz"}.
	 */
	@Override
	public String toString() {
		String jsonData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(JsonKeys.KEY_SIGNED_DATA, signedData);
			jsonData = jsonObj.toString();  
        } catch (JSONException ex) {  
        }  
		return jsonData;
	}
}
