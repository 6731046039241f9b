/*
 * Serializable base for request bodies; its default requestBody() returns null until a subclass
 * overrides it.
 */
package com.solvetec.froadsqbk.base.libs.net.body;

import java.io.Serializable;

public abstract class BaseRequestBody implements RequestBody2, Serializable {
	
	private static final long serialVersionUID = 42L;

	@Override
	public byte[] requestBody() {
		return null;
	}
	
}
