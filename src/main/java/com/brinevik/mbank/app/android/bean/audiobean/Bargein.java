/*
 * Holds one boolean flag, read through getBargein_value; it stays false until set.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class Bargein {

	private boolean bargein_value;

	public void setBargein_value(boolean bargein_value) {
		this.bargein_value = bargein_value;
	}

	public boolean getBargein_value() {
		return bargein_value;
	}
}
