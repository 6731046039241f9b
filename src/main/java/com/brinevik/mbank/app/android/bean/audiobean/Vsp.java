/*
 * Holds one String value, stored and returned unchanged; may be null.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class Vsp {

	private String vsp_value;

	public void setVsp_value(String vsp_value) {
		this.vsp_value = vsp_value;
	}

	public String getVsp_value() {
		return vsp_value;
	}
}
