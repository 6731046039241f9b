/*
 * Sends a string-to-string parameter map to the code-on-pay manager only; the map reference is
 * stored as given, so later changes by the caller show through getParams.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;
import java.util.Map;

public class CodeOnPayParamsEvent extends ModuleEvent2 {
	private Map<String, String> params;
	
	public CodeOnPayParamsEvent(Map<String, String> params) {
		super(Arrays.asList(ModuleClassNames.CODE_ON_PAY_MANAGER));
		this.params = params;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
