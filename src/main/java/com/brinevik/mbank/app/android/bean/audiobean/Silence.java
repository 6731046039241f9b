/*
 * Holds one duration as a String; callers parse it before any numeric use.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class Silence {

	private String silence_duration;

	public void setSilence_duration(String silence_duration) {
		this.silence_duration = silence_duration;
	}

	public String getSilence_duration() {
		return silence_duration;
	}
}
