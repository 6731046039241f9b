/*
 * Carries one digital id string and serializes it under the eid_digital_id key, matching what
 * ResponseParser.parseDigitalId expects.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DigitalIdRequest {

	private String digitalId;
	
	public DigitalIdRequest(String digitalId) {
		this.digitalId = digitalId;
	}
	

	public String getDigitalId() {
		return digitalId;
	}


	public void setDigitalId(String digitalId) {
		this.digitalId = digitalId;
	}


	/**
	 * Returns an empty string on JSONException; id 42 gives {"eid_digital_id":"42"}.
	 */
	@Override
	public String toString() {
		String jsonData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(JsonKeys.KEY_EID_DIGITAL_ID, digitalId);
			jsonData = jsonObj.toString();  
        } catch (JSONException ex) {  
        }  
		return jsonData;
	}
}
