/*
 * A mutable pair of an enabled flag and an untyped value; the no-arg constructor leaves it
 * disabled with a null value.
 */
package com.solvetec.froadsqbk.base.libs.utils.http;

public class ValueHolder {

	boolean enabled;
	
	Object value;

	public ValueHolder() {
		
	}

	public ValueHolder(boolean enabled, Object value) {
		this.enabled = enabled;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
