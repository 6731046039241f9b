/*
 * Callback for chunks of recorded bytes and for the end of recording.
 */
package com.brinevik.mbank.app.android.activity.Audio;

public interface RecordStreamListener {
	void onRecording(byte[] source, int start, int end);
	void finishRecord();
}
