/*
 * Wraps one data string and renders it as {"data": ...}, the form that ResponseParser.parseData
 * reads back.
 */
package cn.telvotec.service.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPayload {

	private String data;
	
	public DataPayload(String data) {
		this.data = data;
	}
	

	public String getData() {
		return data;
	}


	public void setData(String data) {
		this.data = data;
	}


	/**
	 * Any JSONException leaves the result as the empty string instead of propagating.
	 */
	@Override
	public String toString() {
		String jsonData = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(JsonKeys.KEY_DATA, data);
			jsonData = jsonObj.toString();  
        } catch (JSONException ex) {  
        }  
		return jsonData;
	}
}
