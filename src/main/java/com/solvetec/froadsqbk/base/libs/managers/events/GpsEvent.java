/*
 * Aimed only at the GPS manager with an untyped payload, so the receiver must cast getPayload to
 * whatever type the sender put in.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;

/**
 * GPS信息事件
 */
public class GpsEvent extends ModuleEvent2 {
	private Object payload;
	
	public GpsEvent(Object payload) {
		super(Arrays.asList(ModuleClassNames.GPS_MANAGER));
		this.payload = payload;
	}

	public Object getPayload() {
		return payload;
	}
}
