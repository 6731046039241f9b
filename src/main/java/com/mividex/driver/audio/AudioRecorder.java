/*
 * Wraps one AudioRecord for mono 16-bit capture and sizes its buffer from the platform minimum and
 * the CPU's maximum frequency. initRecorder must run before startRecording or readSamples; it
 * returns 0 once the AudioRecord is constructed, or -1 if the constructor rejected its arguments.
 * The recording flag is set only when startRecording succeeded and is cleared by stopRecording.
 * release drops the AudioRecord, so initRecorder must run again before reuse.
 */
package com.mividex.driver.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mividex.driver.util.CpuUtil;
import com.mividex.driver.util.LogUtil;

public class AudioRecorder
{
	private static final String TAG = AudioRecorder.class.getSimpleName();
	
	/**
	 * Static, so the last initRecorder call on any instance decides what getSampleRate returns.
	 */
	private static int sampleRate = 44100;
	
	private AudioRecord audioRecord = null;  
	private int bufferSize = 0;
	private int minBufferSize = 0;
	private boolean recording = false;
	
	public static int getSampleRate()
	{
		return sampleRate;
	}
	
	public final int initRecorder(int sampleRate)
	{
		minBufferSize = AudioRecord.getMinBufferSize(sampleRate, 
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		LogUtil.d(TAG, "获取到最小的录音缓存为：" + minBufferSize);
		// Negative values are error codes, replaced by a fallback of 8192 bytes.
		if(minBufferSize < 0)
			minBufferSize = 8192;
		
		int freq = 0;
		try
		{
			String scuurFreq = CpuUtil.getMaxCpuFreq();
			if(!scuurFreq.equalsIgnoreCase("N/A"))
			{
				try
				{
					freq = Integer.valueOf(scuurFreq);
				}catch(NumberFormatException e)
				{
					freq = 0;
				}
			}
		}catch(Exception e){}
		
		if(freq < 1000000)
		{
			bufferSize = minBufferSize >= 6400 ? minBufferSize : 6400;
			bufferSize = (bufferSize + minBufferSize - 2) / minBufferSize * minBufferSize;
		}else
		{
			bufferSize = minBufferSize >= 3200 ? minBufferSize : 3200;
			bufferSize = (bufferSize + minBufferSize - 2) / minBufferSize * minBufferSize;
		}
		bufferSize = bufferSize > minBufferSize * 2 ? bufferSize : minBufferSize * 2;
		LogUtil.d(TAG, "录音缓存为：" + bufferSize);
		
		AudioRecorder.sampleRate = sampleRate;
		
		try {
			audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.DEFAULT, 
					AudioRecorder.sampleRate,  
	        		AudioFormat.CHANNEL_CONFIGURATION_MONO, 
	        		AudioFormat.ENCODING_PCM_16BIT, 
	        		bufferSize);
			return 0;
		}catch(IllegalArgumentException e){}
		
		return -1;
	}
	
	public final int readSamples(short[] buffer, int len)
	{
		// Returns the count of samples read, or a negative error code from AudioRecord.
		return audioRecord.read(buffer, 0, len);
	}
	
	public final boolean isRecording()
	{
		return recording;
	}
	
	public final void startRecording()
	{
		if(!recording)
		{
			try {
				// This throws IllegalStateException if the AudioRecord failed to initialize, which
				// leaves recording false, so callers polling isRecording see the failure.
				audioRecord.startRecording();
				recording = true;
			}catch(Exception e)
			{
				e.printStackTrace();
				recording = false;
			}
		}
	}
	
	public final void stopRecording()
	{
		if(recording)
		{
			try
			{
				audioRecord.stop();
				LogUtil.d(TAG, "recorder stop");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			recording = false;
		}
	}
	
	public final void release()
	{
		// Stops first so the recording flag is cleared before the AudioRecord is released and
		// dropped.
		stopRecording();
		LogUtil.d(TAG, "recorder release");  
		audioRecord.release();
		audioRecord = null;
	}
	
	public final int getBufferSize()
	{
		return bufferSize;
	}
}
