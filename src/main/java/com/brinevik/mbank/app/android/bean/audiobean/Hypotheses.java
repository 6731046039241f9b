/*
 * One candidate transcript from speech recognition, read-only after deserialisation.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

/**
 * 语音识别的一个候选文本
 */
public class Hypotheses {

	private String transcript;

	public String getTranscript() {
		return transcript;
	}
}
