/*
 * Forwards each block of captured samples to the driver's handler thread as message 1, with the
 * sample count in arg1; a block is dropped while the handler is null.
 */
package com.mividex.driver.audio;

import android.os.Message;

final class AudioDataListener implements AudioCaptureThread.DataCallback
{
	final AudioDriver driver;

	AudioDataListener(AudioDriver driver)
	{
		this.driver = driver;
	}

	@Override
	public final void onRecordData(short[] data, int len)
	{
		if (driver.handler != null)
		{
			// 1: MSG_PROCESS_RECORD_DATA
			Message msg = driver.handler.obtainMessage(1, len, 0, data);
			driver.handler.sendMessage(msg);
		}
	}
}
