/*
 * Contract for turning a parsed JSON response root into a typed result.
 */
package com.solvetec.froadsqbk.base.libs.service.net.request.parser;

import org.json.JSONObject;

public interface Parser2<T> {
	
	T parse(JSONObject jsonObject);

}
