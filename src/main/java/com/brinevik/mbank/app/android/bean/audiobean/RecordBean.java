/*
 * One message pushed by speech recognition, wrapping a single Result, read-only after
 * deserialisation.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

/**
 * 语音识别推送的一条消息
 */
public class RecordBean {

	private Result result;

	public Result getResult() {
		return result;
	}
}
