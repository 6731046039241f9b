/*
 * Owns the audio transport: the music stream volume, a capture thread that feeds samples to a
 * handler thread, the playback track and the native protocol state. start switches these on and
 * stop switches them off. checkStatus tears down and rebuilds the player and recorder, runs the
 * native handshake through AudioWaitStatus and records the peer's client id. deactivate releases
 * them again and brings back the keep-alive recorder. sendApdu exchanges one command and response
 * through the native protocol, using an internal 8192-byte buffer. The static fields busy,
 * activeVolume and headsetConnected are shared by all instances and used by the static methods.
 */
package com.mividex.driver.audio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.mividex.driver.Native;
import com.mividex.driver.nativeHelper.esAudioProtocol;
import com.mividex.driver.util.LogUtil;
import com.mividex.driver.util.TimeUtil;

public class AudioDriver
{
	private static final String TAG = AudioDriver.class.getSimpleName();

	private static volatile AudioDriver instance = null;

	private AudioVolume volume = null;
	private AudioCaptureThread recorder = null;
	private HandlerThread recordThread = null;
	Handler handler = null;

	private boolean started = false;
	private boolean playerReady = false;
	/**
	 * Set only while checkStatus or deactivate is running, so isBusy reports an audio
	 * reconfiguration in progress; it is static, so every instance shares it.
	 */
	private static boolean busy = false;

	/**
	 * Updated by initPlayerAndRecorder: 2 when setupTrack accepts the third argument 3, otherwise
	 * 1. start passes the current value, initially 1, to InitAudioProtocol.
	 */
	private int protocolMode = 1;// set by initPlayerAndRecorder
	private int playRate = 44100;
	private int recordRate = 44100;
	/**
	 * Set to this driver's volume in start and cleared in stop, so adjustVolume acts only while
	 * some driver is started.
	 */
	private static AudioVolume activeVolume = null;
	private int clientId = 0;
	private Context context = null;
	private HeadsetPlug headsetPlug = null;
	/**
	 * Native responses land here first; sendApdu copies them out only when the caller's buffer can
	 * hold them.
	 */
	private byte[] recvBuffer = new byte[8192];
	private int[] responseLength = new int[1];

	static boolean headsetConnected = false;

	private AudioRecordThread keepAlive = null;

	protected  AudioDriver(Context context)
	{
		this.context = context.getApplicationContext();
		volume = new AudioVolume(this.context);
		headsetConnected = volume.isWiredHeadsetOn();
		headsetPlug = new HeadsetPlug();
		headsetPlug.setOnHeadsetChangeListener(new HeadsetChangeListener(this));
		// Points the native config loader and saver at the app's private files directory, before
		// start or checkStatus can call AudioLoadConfig.
		esAudioProtocol.setConfigDir(context.getFilesDir().getAbsolutePath());
	}

	// Adjust volume of the active driver before transmitting
	public static void adjustVolume(int expectedVolume)
	{
		if(activeVolume != null)
		{
			activeVolume.setVolumeMode(expectedVolume);
		}
	}

	/**
	 * Builds the receive path, a handler thread plus a capture thread that posts to it, and then
	 * configures the playback track. playerReady makes repeated calls do nothing until
	 * releasePlayerAndRecorder clears it.
	 */
	private void initPlayerAndRecorder(int playRate, int recordRate, int flag)
	{
		if (playerReady == false)
		{
			LogUtil.i(TAG, "initPlayerAndRecorder ... @" + TimeUtil.GetTickCount());
			recordThread = new HandlerThread("audio_data_process_thread");
			recordThread.setPriority(Thread.NORM_PRIORITY + 1);
			recordThread.start();
			// The handler must exist before the recorder starts, because AudioDataListener posts
			// through driver.handler and drops data while it is null.
			handler = new AudioMessageHandler(this, recordThread.getLooper());

			if (recorder == null)
			{
				recorder = new AudioCaptureThread(recordRate);
				recorder.setPriority(Thread.MAX_PRIORITY);
				recorder.setCallback(new AudioDataListener(this));
				recorder.start();
				recorder.waitStarted();
			}

			// try mode 2 first, fall back to mode 1
			protocolMode = 2;
			// Bit 2 is always added to the output flag: flag 4 becomes 6 and flag 0 becomes 2. If
			// setupTrack rejects the third argument 3, the track is set up again with 2 and
			// protocolMode falls back to 1.
			if (!AudioPlayer.setupTrack(
					flag | 2,
					playRate, 3))
			{
				AudioPlayer.setupTrack(
						flag | 2,
						playRate, 2);
				protocolMode = 1;
			}
			LogUtil.i(TAG, "initPlayerAndRecorder finish@" + TimeUtil.GetTickCount());
			playerReady = true;
		}
	}

	public static boolean isBusy()
	{
		return busy;
	}

	/**
	 * Starts or stops the keep-alive recorder. Enabling when one already exists, or disabling when
	 * none exists, does nothing.
	 */
	private void setKeepAlive(boolean keepAliveEnabled)
	{
		if (keepAlive == null)
		{
			if (keepAliveEnabled)
			{
				keepAlive = new AudioRecordThread();
				keepAlive.start();
				keepAlive.waitStarted();
			}
		}
		else
		{
			if (!keepAliveEnabled)
			{
				keepAlive.stopAndWait();
				keepAlive = null;
			}
		}
	}

	public static boolean isHeadsetConnected()
	{
		return headsetConnected;
	}

	/**
	 * Tears down in dependency order. The capture thread stops first, so no more sample messages
	 * are posted. Then the handler looper quits and queued sample messages are discarded. Playback
	 * stops last.
	 */
	private void releasePlayerAndRecorder()
	{
		if (playerReady)
		{
			LogUtil.i(TAG, "releasePlayerAndRecorder ...@" + TimeUtil.GetTickCount());
			if (recorder != null)
			{
				recorder.requestStop();
				recorder.stopAndWait();
				recorder = null;
			}

			if (handler != null)
			{
				handler.getLooper().quit();
				handler.removeMessages(1); // MSG_PROCESS_RECORD_DATA
				handler = null;
			}

			recordThread = null;

			AudioPlayer.stopPlayback();

			try
			{
				// Pauses 100 ms after playback stops; an interrupt is printed and ends the pause
				// early.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			LogUtil.i(TAG, "releasePlayerAndRecorder finish@" + TimeUtil.GetTickCount());
			playerReady = false;
		}
	}

	/**
	 * Synchronized so that concurrent calls cannot share recvBuffer and responseLength.
	 */
	public final synchronized int sendApdu(byte[] capdu, int capduLength, byte[] rapdu, int[] rapduLength)
	{
		int retval = 0;
		// Reset to the full 8192-byte capacity before each call, because the native call reports
		// the actual response length back through this array.
		responseLength[0] = recvBuffer.length;
		retval = esAudioProtocol.SendApdu(capdu, capduLength, recvBuffer, responseLength);
		if (retval == 0)
		{
			// On success the response is copied only when both output arguments are given and
			// rapdu is large enough. For example, a 300-byte response with a 256-byte rapdu
			// returns the too-small code instead. A null rapdu, or a null rapduLength with a
			// buffer that fits, still returns 0 with nothing copied.
			if (rapdu != null && rapduLength != null && rapdu.length >= responseLength[0])
			{
				rapduLength[0] = responseLength[0];
				System.arraycopy(recvBuffer, 0, rapdu, 0, responseLength[0]);
			}
			else if (rapdu != null && rapdu.length < responseLength[0])
			{
				retval = -530574077; // 0xE0601503, response buffer too small
			}
		}

		return retval; 
	}

	// Start driver
	public final void start()
	{
		// Runs once until stop. The native protocol is initialised before AudioLoadConfig, and the
		// output mode from the loaded config is applied before AUDIOSetDrvReady(1).
		if (!started)
		{
			headsetPlug.registerReceiver(context);
			activeVolume = volume;
			volume.lowerVolume();
			volume.disableSoundEffects();

			Native.esAudioDriverInitProvider();
			playRate = 44100;
			recordRate = 44100;
			AudioPlayer.voltage = 8;
			setKeepAlive(true);
			Native.InitAudioProtocol(protocolMode, 44100, 44100);

			esAudioProtocol.AudioLoadConfig();

			// Copies the stored mode-2 enable flag into the live output setting.
			if (!esAudioProtocol.GetEnableAudioOutPutMode2Flag())
			{
				esAudioProtocol.EnableAudioOutPutMode2(false);
			}
			else
			{
				esAudioProtocol.EnableAudioOutPutMode2(true);
			}

			Native.AUDIOSetDrvReady(1);
			esAudioProtocol.StartAudioConfigSaveThread();
			started = true;
		}
	}

	// Stop driver, all threads and receivers are stopped, checkStatus
	// returns 0 afterwards
	public final void stop()
	{
		// Undoes start in roughly reverse order. The config save thread is told to stop first, but
		// it is waited for only at the end, after the final AudioSaveConfig.
		if (started)
		{
			esAudioProtocol.StopAudioConfigSaveThread();
			volume.restoreVolume();
			setKeepAlive(false);
			headsetPlug.unregisterReceiver();
			releasePlayerAndRecorder();
			Native.AUDIOSetDrvReady(0);
			esAudioProtocol.AudioSaveConfig();
			activeVolume = null;
			esAudioProtocol.WaitAudioConfigSaveThreadStop();
			started = false;
		}
	}

	/**
	 * Returns 0 without touching audio when not started. Otherwise it returns 0 when the handshake
	 * succeeds, the native error code when it fails, or the device-busy code when the peer reports
	 * busy. A caught exception leaves ret at its last value, which is 0 if the exception came
	 * before AudioWaitStatus.
	 */
	public final int checkStatus()
	{
		int ret = 0;
		byte[] pIsBusy = new byte[1];
		byte[] pClientId = new byte[1];

		if (!started)
		{
			return ret;
		}

		try
		{
			busy = true;
			// Each check rebuilds the audio path from scratch. The keep-alive recorder is turned
			// off, and the player and recorder are released and then re-created with the output
			// mode from the freshly loaded config.
			setKeepAlive(false);
			volume.lowerVolume();
			volume.disableSoundEffects();
			releasePlayerAndRecorder();

			esAudioProtocol.AudioLoadConfig();

			if (!esAudioProtocol.GetEnableAudioOutPutMode2Flag())
			{
				initPlayerAndRecorder(playRate, recordRate, 0); // play mode1
				esAudioProtocol.EnableAudioOutPutMode2(false);
			}
			else
			{
				initPlayerAndRecorder(playRate, recordRate, 4); // play
																// mode2
				esAudioProtocol.EnableAudioOutPutMode2(true);
			}

			Native.InitAudioProtocol(protocolMode, recordRate, playRate);
			volume.lowerVolume();
			volume.disableSoundEffects();
			Native.AudioSetAvailable(1);
			// The busy byte and client id are read back only when this returns 0.
			ret = Native.AudioWaitStatus(false, pIsBusy, pClientId);
			if (ret == 0)
			{
				// After a successful handshake the live output mode follows the Use flag, not the
				// Enable flag that chose the player mode above.
				if (esAudioProtocol.GetUseAudioOutPutMode2Flag())
				{
					esAudioProtocol.EnableAudioOutPutMode2(true);
				}
				else
				{
					esAudioProtocol.EnableAudioOutPutMode2(false);
				}
			}
			// This one result code resets the stored configuration to factory values; every other
			// result, success included, saves it.
			if (ret == -530574071) // 0xE0601509
			{
				esAudioProtocol.AudioResetFactoryConfig();
			}
			else
			{
				esAudioProtocol.AudioSaveConfig();
			}

			if (0 == ret)
			{
				// Masking gives 0..255, so a byte of -1 becomes 255 rather than a negative id.
				clientId = pClientId[0] & 0xFF;
				// A successful handshake with a busy peer is reported as the device-busy code,
				// which AudioComm.getConnectState maps to 2.
				if (0 != pIsBusy[0])
				{
					ret = -530574070; // 0xE060150A, device busy
				}
			}

		}
		catch (Exception e)
		{

		}

		// Cleared on both the normal path and the caught-exception path.
		busy = false;
		return ret;
	}

	public final int getClientId()
	{
		return clientId;
	}

	// Deactivate driver
	public synchronized final void deactivate()
	{
		// Returns the audio path to its idle state: the original volume is back, the player and
		// recorder are released, the device is marked unavailable, the config is saved and the
		// keep-alive recorder runs again, as start left it.
		if (started)
		{
			busy = true;
			try
			{
				volume.restoreVolume();
				releasePlayerAndRecorder();
				Native.AudioSetAvailable(0);
				esAudioProtocol.AudioSaveConfig();
				setKeepAlive(true);
			}
			catch (Exception e)
			{

			}
			busy = false;
		}
	}
}
