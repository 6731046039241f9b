/*
 * Static controller for two AudioTracks. audioTrack plays PCM blocks handed over through
 * submitData. sendTrack is used when outputMode bit 2 is set, looping a square wave of plus and
 * minus voltage while a headset is connected. setupTrack stores the mode, builds the playback
 * track and starts the Work thread and, if needed, the SendAudioThread. submitData and Work share
 * writeBuffer and writeLength under a one-permit semaphore, and Work plays each pending block
 * through playSamples. stopPlayback clears the run flags, waits for both threads to report their
 * end, then releases both tracks.
 */
package com.mividex.driver.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.mividex.driver.util.LogUtil;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
* 程序功能描述 音频播放控制类，处理放音输出以及后台信号发送。
*/
public class AudioPlayer {
	private static final String TAG = AudioPlayer.class.getSimpleName();
	/**
	 * Bit flags: bit 2 starts the sender thread; bit 4 selects the small track buffer, restarts
	 * the track before each block and pads with silence afterwards instead of stopping.
	 */
	private static int outputMode = 0;
	/**
	 * Only bit 4 is read, by playSamples on the next block, which copies it into outputMode and
	 * rebuilds the track.
	 */
	private static int pendingMode = 0;
	private static int minBufferSize;
	private static int bufferSize;
	private static int sampleRate = 44100;
	private static int channelConfig;
	private static int audioFormat;

	public static AudioTrack audioTrack = null; // 放音
	public static AudioTrack sendTrack = null; // 发送信号
	private static boolean muted = false;
	private static boolean writingTrack = false;
	/**
	 * Filled by the Work thread with minBufferSize/2 zero samples; written after each block in
	 * mode 4.
	 */
	private static short[] slientBuffer = null;
	static boolean initPlayer = false;
	/**
	 * initSender and isPlayEnd become true when the sender or player thread exits, or when none
	 * was started; stopPlayback waits on both.
	 */
	static boolean initSender = false;
	static boolean isSending = false;
	static boolean isPlayEnd = false;
	/**
	 * bInited and bSendInited are set by each worker thread on entry and cleared on exit;
	 * initTrack waits on them and uses them to avoid starting a second thread.
	 */
	static boolean bInited = false;
	static boolean bSendInited = false;

	/**
	 * Amplitude of the square wave; the sender reads it once when filling its buffer, so later
	 * changes apply only to a newly started sender thread.
	 */
	public static short voltage = 0;

	private static Thread senderThread = null;
	private static Thread playerThread = null;

	/**
	 * One permit guards writeBuffer and writeLength; Work holds it for the whole of playSamples,
	 * so submitData blocks until the current block has been played.
	 */
	private static final Semaphore semaphore = new Semaphore(1);
	/**
	 * submitData stores the caller's array reference here, and a newer submit replaces a block
	 * that Work has not yet taken.
	 */
	private static short[] writeBuffer = null;
	private static int writeLength = 0;

	public static void setPendingMode(int mode) {
		pendingMode = mode;
	}

	/**
	 * 写入放音数据
	 *
	 * @param buffer
	 *            音频数据
	 * @param size
	 *            数据长度
	 */
	public static void playSamples(short[] buffer, int size) {
		boolean retry = false;

		if (audioTrack == null) {
			return;
		}

		// Rebuild the track when bit 4 differs so bufferSize matches the new mode; for example,
		// outputMode 6 with pendingMode 0 becomes 2, while the other bits are kept.
		if ((pendingMode & 4) != (outputMode & 4)) {
			// 重新初始化
			outputMode &= ~4;
			outputMode |= pendingMode & 4;
			retry = true;
			try {
				audioTrack.pause();
				audioTrack.flush();
				audioTrack.stop();
				audioTrack.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				LogUtil.d(TAG, "Change Output mode");
				if (!createTrack(outputMode)) {
					retry = true;
				} else {
					retry = false;
					audioTrack.play();
				}
			} catch (Exception e) {
				e.printStackTrace();
				retry = true;
			}
		}
		if (!retry) {
			try {
				// In mode 4 the track is stopped and then played again before each block.
				if ((outputMode & 4) != 0) {
					try {
						audioTrack.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Frame count equals the sample count for mono and half of it for interleaved
				// stereo; it is only logged.
				int reqFrameCnt = isMonoChannel() ? size : size / 2;
				LogUtil.d(TAG, "HeadPosition " + audioTrack.getPlaybackHeadPosition() + " MarkPos " + reqFrameCnt);
				audioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
				retry = true;
			}
		}
		// Fallback after either step failed: wait 100 ms, then rebuild the track directly with the
		// stored rate, format and current bufferSize, but only while the player is still meant to
		// run.
		if (retry && initPlayer) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 尝试重新打开
			try {
				audioTrack.pause();
				audioTrack.flush();
				audioTrack.stop();
				audioTrack.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				LogUtil.d(TAG, "Try restart  mAudioTrack");
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
						bufferSize, AudioTrack.MODE_STREAM);
				int reqFrameCnt = isMonoChannel() ? size : size / 2;
				LogUtil.d(TAG, "HeadPosition " + audioTrack.getPlaybackHeadPosition() + " MarkPos " + reqFrameCnt);
				audioTrack.play();
				retry = false;
			} catch (Exception e) {
				e.printStackTrace();
				retry = true;
			}
		}
		if (!retry) {
			int nPlayOffset = 0, nNewOffset = 0, nLen = 0, nWriteOffset = 0;
			try {
				nPlayOffset = audioTrack.getPlaybackHeadPosition();
			} catch (Exception e) {
				e.printStackTrace();
				nPlayOffset = 0;
			}
			// Writes in chunks of at most bufferSize/2 shorts, which is one whole track buffer
			// because bufferSize is in bytes. With bufferSize 8192, a 10000-sample block goes out
			// as 4096, 4096 and 1808. The first non-positive result drops the rest of the block.
			while (initPlayer && nWriteOffset < size) {
				nLen = size - nWriteOffset;
				if (nLen > bufferSize / 2) {
					nLen = bufferSize / 2;
				}
				int nWritten = audioTrack.write(buffer, nWriteOffset, nLen);
				if (nWritten <= 0) {
					LogUtil.d(TAG, "AudioTrack.write error " + nWritten);
					break;
				}
				nWriteOffset += nWritten;
			}
			LogUtil.d(TAG, "CurPosition " + audioTrack.getPlaybackHeadPosition());
			int retryWriteCnt = 0;
			// Mode 4 appends silence until the playback head passes the position read before the
			// block was written. It gives up after 5 writes that leave the head in place, or at
			// any write error.
			while (initPlayer && (outputMode & 4) != 0 && retryWriteCnt < 5) {
				try {
					int nWritten = audioTrack.write(slientBuffer, 0, minBufferSize / 2);
					if (nWritten <= 0) {
						LogUtil.d(TAG, "AudioTrack.write error@2 " + nWritten);
						break;
					}
					nNewOffset = audioTrack.getPlaybackHeadPosition();
					if (nNewOffset <= nPlayOffset) {
						retryWriteCnt++;
					} else {
						LogUtil.d(TAG, "CurPosition2 " + nNewOffset);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			try {
				// Outside mode 4 the track is stopped after each block; on a streaming track, stop
				// lets the data already queued finish playing.
				if ((outputMode & 4) == 0) {
					audioTrack.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isMonoChannel() {
		// Accepts both the deprecated and the current mono constant, since either may be passed as
		// nChannelConfig.
		return channelConfig == AudioFormat.CHANNEL_CONFIGURATION_MONO || channelConfig == AudioFormat.CHANNEL_OUT_MONO;
	}

	/**
	 * 初始化
	 *
	 * @param nChannelConfig
	 */
	private static boolean initTrack(int rate, int nChannelConfig) {
		boolean bCreated = false;
		if (audioTrack != null) {
			try {
				audioTrack.stop();
				audioTrack.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioTrack = null;
		}
		sampleRate = rate;
		channelConfig = nChannelConfig;
		audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		// getMinBufferSize reports errors as negative values, so no track or thread is created
		// then.
		if (minBufferSize < 0) {
			return false;
		}
		bCreated = createTrack(outputMode);
		// Default both end flags to true so stopPlayback does not wait on a thread that is never
		// started; each is cleared just before its thread starts.
		initSender = true;
		isPlayEnd = true;
		// 开始工作线程
		if (bCreated) {
			if (!bInited) {
				initPlayer = true;
				isPlayEnd = false;
				playerThread = new Thread(new Work(), "WorkThread");
				playerThread.setPriority(Thread.NORM_PRIORITY + 3);
				playerThread.start();
			}

			if ((outputMode & 2) != 0)
			{
				if (!bSendInited) {
					isSending = true;
					initSender = false;
					senderThread = new Thread(new SendAudioThread(), "SendAudioThread");
					senderThread.setPriority(Thread.NORM_PRIORITY + 1);
					senderThread.start();
				}
			}

			int nTry = 0;
			// Waits up to 300 × 10 ms, about 3 s, for the player and, in mode bit 2, the sender
			// thread to mark themselves running.
			while (nTry++ < 300 && (!bInited || (!bSendInited && (outputMode & 2) != 0))) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return bCreated;
	}

	/**
	 * 初始化
	 *
	 * @param nOutputMode
	 *            输出模式
	 */
	public static synchronized boolean setupTrack(int nOutputMode, int nSampleRate, int nChannelConfig) {
		outputMode = nOutputMode;
		return initTrack(nSampleRate, nChannelConfig);
	}

	/**
	 * A 50 ms timed attempt, so Work rechecks initPlayer regularly even when it cannot get the
	 * permit; an interrupt counts as no permit.
	 */
	public static boolean waitForSlot(Semaphore sem) {
		boolean bRet = false;
		try {
			bRet = sem.tryAcquire(50, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	public static int getSampleRate() {
		return sampleRate;
	}

	public static void releaseSlot(Semaphore sem) {
		sem.release();
	}

	public static synchronized void submitData(short[] data, int len) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		writeBuffer = data;
		writeLength = len;
		semaphore.release();
	}

	/**
	 * 工作线程，将一次放音在本线程中完成
	 *
	 */
	private static final class Work implements Runnable {
		public Work() {

		}

		@Override
		public final void run() {
			int nLen = 0;
			bInited = true;
			try {
				slientBuffer = new short[minBufferSize / 2];
				for (int i = 0; i < minBufferSize / 2; i++) {
					slientBuffer[i] = 0;
				}
				LogUtil.d(TAG, "WorkThreadstart");
				while (initPlayer) {
					if (waitForSlot(semaphore)) {
						// An empty slot gives the permit back at once and sleeps 2 ms, so
						// submitData is not held up while no block is pending.
						if (writeLength == 0) {
							releaseSlot(semaphore);
							try {
								Thread.sleep(2);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						short[] buffer = writeBuffer;
						nLen = writeLength;
						// Clearing the length before playing marks the block as taken, so the same
						// block is not played twice.
						writeLength = 0;
						{
							writingTrack = true;
							playSamples(buffer, nLen);
							writingTrack = false;
						}
						releaseSlot(semaphore);
					}
				}
				audioTrack.pause();
				audioTrack.flush();
				audioTrack.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, "WorkThreadExit");
			bInited = false;
			isPlayEnd = true;
		}
	}

	/**
	 * 程序功能描述 发送线程
	 */
	private static final class SendAudioThread implements Runnable {
		public SendAudioThread() {

		}

		public void run() {
			bSendInited = true;
			try {
				int nLen = 0;
				// Eight spare shorts cover the fill loop, which writes four at a time and can run
				// past minBufferSize; with minBufferSize 4098 the last pass writes indexes 4096 to
				// 4099.
				short[] buffer = new short[minBufferSize + 8];

				LogUtil.d(TAG, "Bg AudioSendThreadStart");
				sendTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
						minBufferSize, AudioTrack.MODE_STREAM);
				for (int i = 0; i < minBufferSize;) {
					buffer[i++] = voltage;
					buffer[i++] = voltage;
					buffer[i++] = (short) -voltage;
					buffer[i++] = (short) -voltage;
				}
				sendTrack.play();
				while (isSending) {
					// Without a headset the tone is not written, and the loop only polls every 50
					// ms until isSending is cleared.
					if (AudioDriver.isHeadsetConnected()) {
						nLen = sendTrack.write(buffer, 0, minBufferSize);
						if (nLen <= 0) {
							try {
								Thread.sleep(2);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				sendTrack.pause();
				sendTrack.flush();
				sendTrack.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, "Bg AudioSendThreadExit");
			bSendInited = false;
			initSender = true;
		}
	}

	/**
	 * 初始化audiotrack
	 */
	private static boolean createTrack(int nOutputMode) {
		boolean bCreated = false;
		// Mode 4 uses twice the minimum. Otherwise it targets 300 KiB for stereo or 150 KiB for
		// mono, rounded down to a multiple of the minimum. With a minimum of 14144 in stereo,
		// 614400 / 14144 = 43, giving 608192.
		if ((nOutputMode & 4) != 0) {
			bufferSize = minBufferSize * 2;
		} else {
			bufferSize = (isMonoChannel() ? 1 : 2) * 300 * 1024 / minBufferSize * minBufferSize;
			bufferSize = bufferSize > minBufferSize ? bufferSize : minBufferSize;
		}
		do {
			LogUtil.d(TAG, "尝试设置放音缓存为：" + bufferSize);
			try {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
				audioTrack.stop();
				bCreated = true;
				break;
			} catch (Exception e) {
				e.printStackTrace();
				bCreated = false;
			}
			// On a constructor failure the size is halved and rounded down to a multiple of the
			// minimum, never below it; once the minimum itself fails, creation is given up.
			if (bufferSize == minBufferSize) {
				break;
			}
			bufferSize /= 2;
			bufferSize = bufferSize / minBufferSize * minBufferSize;
			bufferSize = bufferSize > minBufferSize ? bufferSize : minBufferSize;
		} while (true);
		LogUtil.d(TAG, bCreated ? ("设置放音缓存为：" + bufferSize) : "创建AudioTrack失败!");
		return bCreated;
	}

	/**
	 * 停止播放
	 */
	public static synchronized void stopPlayback() {
		// Clearing both run flags makes the worker loops exit; the tracks are stopped first and
		// only released after the wait, up to about 3 s, for both threads to report their end.
		initPlayer = false;
		isSending = false;
		if (audioTrack != null) {
			try {
				audioTrack.pause();
				audioTrack.flush();
				audioTrack.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sendTrack != null) {
			try {
				sendTrack.pause();
				sendTrack.flush();
				sendTrack.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int nTryCount = 0;
		while (nTryCount++ < 300 && (!initSender || !isPlayEnd)) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (audioTrack != null) {
			try {
				audioTrack.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (sendTrack != null) {
			try {
				sendTrack.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		audioTrack = null;
		sendTrack = null;
	}

}
