/*
 * Yields data.recordId as text: null if "data" is absent or not an object, and an empty string if
 * recordId is missing.
 */
package com.solvetec.froadsqbk.base.libs.service.net.request.parser;

import org.json.JSONObject;

public class RecordIdParser implements Parser2<String> {

	@Override
	public String parse(JSONObject jsonRoot) {
		String recordId = null;
		JSONObject jsonData = jsonRoot.optJSONObject("data");
		if (jsonData != null) {
			recordId = jsonData.optString("recordId");
		}
		return recordId;
	}

}
