/*
 * Runs on the driver's audio_data_process_thread looper. It passes each message-1 sample block,
 * with its length taken from arg1, to the native protocol decoder and ignores other message codes.
 */
package com.mividex.driver.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mividex.driver.nativeHelper.esAudioProtocol;

final class AudioMessageHandler extends Handler
{
	final AudioDriver driver;

	AudioMessageHandler(AudioDriver driver, Looper looper)
	{
		super(looper);
		this.driver = driver;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1: // MSG_PROCESS_RECORD_DATA
				esAudioProtocol.ProcessRecSampleData((short[]) msg.obj, msg.arg1);
				break;
			default:
				break;
		}
	}
}
