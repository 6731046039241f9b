/*
 * Controls the music stream volume and sound effects around audio transmission. The volume present
 * at construction is kept and later restored by restoreVolume. lowerVolume and setVolumeMode move
 * the stream to two steps below maximum, or to maximum when setVolumeMode gets the 0x4000 bit.
 * disableSoundEffects turns off the effects it can reach and binds an effect service through
 * DolbyController, whose connection switches the effect off.
 */
package com.mividex.driver.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;

import com.mividex.driver.util.LogUtil;

public class AudioVolume
{
	static final String TAG = AudioVolume.class.getSimpleName();

	private AudioManager audioManager;
	private Context context = null;
	/**
	 * Captured once in the constructor; restoreVolume always returns the stream to this value.
	 */
	private int originalVolume;

	private static final int FLAG_MAKE_VOLUME_FULL = 0x4000;

	public AudioVolume(Context context)
	{
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Adjust volume before transmit
	 *
	 * @param flag
	 */
	public final void setVolumeMode(int flag)
	{
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Example: with a maximum of 15, a flag containing 0x4000 sets the volume to 15 and any
		// other flag sets it to 13. The stream is left alone if it is already at that level.
		if ((flag & FLAG_MAKE_VOLUME_FULL) != 0)
		{
			if (currentVolume != maxVolume)
			{
				audioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		}
		else
		{
			if (currentVolume != maxVolume - 2)
			{
				audioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		}

	}

	public final boolean isWiredHeadsetOn()
	{
		return audioManager.isWiredHeadsetOn();
	}

	public final void lowerVolume()
	{
		// decrease volume
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Sets the target silently. If reading it back shows a lower level, the request is
		// repeated with FLAG_SHOW_UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (curVolume < maxVolume - 2)
		{
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 2, AudioManager.FLAG_SHOW_UI);
		}
	}

	// restore volume to previous status
	public final void restoreVolume()
	{
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	// disable Dolby
	public final void disableSoundEffects()
	{
		audioManager.unloadSoundEffects();
		// A new controller is bound on every call; its connection unbinds itself as soon as it
		// connects.
		DolbyController dolby = new DolbyController(context);
		dolby.bindDolbyService();

		// A vendor-specific effect broadcast, sent with enable set to 0.
		Intent intent = new Intent("com.xiaomi.action_dolby_update");
		intent.putExtra("enable", 0);
		context.sendBroadcast(intent);

		// For one manufacturer only, the audio parameter toMono is set to 0.
		if ("samsung".compareToIgnoreCase(android.os.Build.MANUFACTURER) == 0)
		{
			audioManager.setParameters("toMono=0");
		}
	}

	/**
	 * Pairs an application context with a DolbyServiceConnection that refers back to this
	 * controller, so the connection can unbind itself using both.
	 */
	static final class DolbyController
	{
		Context context = null;

		ServiceConnection connection = new DolbyServiceConnection(this);

		public DolbyController(Context context)
		{
			this.context = context.getApplicationContext();
		}

		public final void bindDolbyService()
		{
			try
			{
				Intent intent = new Intent("android.media.dolby.IDolbyMobileSystemInterface");

				if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
				{
					LogUtil.d(TAG, "bind service failed");
				}
				else
				{
					LogUtil.d(TAG, "bind service success");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
