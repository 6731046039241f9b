/*
 * Returns root "data" as text; nested JSON becomes its JSON string, and an absent value becomes
 * empty.
 */
package com.solvetec.froadsqbk.base.libs.service.net.request.parser;

import org.json.JSONObject;

public class DataStringParser implements Parser2<String> {

	@Override
	public String parse(JSONObject jsonRoot) {
		return jsonRoot.optString("data");
	}

}
