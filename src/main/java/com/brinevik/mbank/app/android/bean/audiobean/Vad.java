/*
 * Holds one value as a String, unparsed; it may be null.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class Vad {

	private String vad_value;

	public void setVad_value(String vad_value) {
		this.vad_value = vad_value;
	}

	public String getVad_value() {
		return vad_value;
	}
}
