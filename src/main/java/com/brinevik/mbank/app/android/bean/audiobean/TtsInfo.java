/*
 * Groups four single-value holders, Vsp, Bargein, Vad and Silence, under TaskInfo; each reference
 * may be null, so check it before reading its value.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

public class TtsInfo {

	private Vsp vsp;
	private Bargein bargein;
	private Vad vad;
	private Silence silence;

	public void setVsp(Vsp vsp) {
		this.vsp = vsp;
	}

	public Vsp getVsp() {
		return vsp;
	}

	public void setBargein(Bargein bargein) {
		this.bargein = bargein;
	}

	public Bargein getBargein() {
		return bargein;
	}

	public void setVad(Vad vad) {
		this.vad = vad;
	}

	public Vad getVad() {
		return vad;
	}

	public void setSilence(Silence silence) {
		this.silence = silence;
	}

	public Silence getSilence() {
		return silence;
	}

}
