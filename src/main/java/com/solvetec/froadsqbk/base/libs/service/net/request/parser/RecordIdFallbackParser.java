/*
 * Returns data.recordId as a string: null when "data" is absent or not an object, and empty when
 * recordId is missing.
 */
package com.solvetec.froadsqbk.base.libs.service.net.request.parser;

import org.json.JSONObject;

public class RecordIdFallbackParser implements Parser2<String> {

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
