/*
 * Wraps one eID state string and writes it as {"eid_state": ...}, the shape that
 * ResponseParser.parseEidState reads.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

public class EidState {

	private String eidState;
	
	public EidState(String eidState) {
		this.eidState = eidState;
	}
	
	public String getEidState() {
		return eidState;
	}

	public void setEidState(String eidState) {
		this.eidState = eidState;
	}
	
	/**
	 * Falls back to an empty string when the JSON cannot be built.
	 */
	@Override
	public String toString() {
		String jsonData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(JsonKeys.KEY_EID_STATE, eidState);
			jsonData = jsonObj.toString();  
        } catch (JSONException ex) {  
        }  
		return jsonData;
	}
}
