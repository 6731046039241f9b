/*
 * Captures mono 16-bit audio at 44100 Hz on its own thread, using AudioRecord directly. run sizes
 * the buffer, creates and starts the recorder, marks bInited, then reads into one of four short
 * arrays until stopAndWait clears bRunning. Afterwards it stops and releases the recorder.
 * waitStarted and stopAndWait poll their flags every 10 ms up to 6000 times, about 60 s, and
 * return the same way on timeout.
 */
package com.mividex.driver.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mividex.driver.util.LogUtil;

public class AudioRecordThread extends Thread
{
	private static final String TAG = AudioRecordThread.class.getSimpleName();
	
	private short audioBuffers[][] = null;  
	private int bufferStatus[] = null;
	private int bufferIndex = 0;
	private int sampleRate = 44100;
	private boolean bRunning = true;
	private boolean bFinished = false;
	private boolean bInited = false;
	
	public AudioRecordThread()
	{
		bInited = false;
		this.sampleRate = 44100;
		bufferStatus = new int[4];
		audioBuffers = new short[4][];
	}
	
	public final void waitStarted()
	{
		int retry = 0;
		while(!bInited && retry < 6000)
		{
			try
			{
				Thread.sleep(10);
			}catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			retry++;
		}
	}
	
	public final void stopAndWait()
	{
		LogUtil.d(TAG, "setStatus: stop");
		bRunning = false;

		int retry = 0;
		while(!bFinished && retry < 6000)
		{
			try
			{
				Thread.sleep(10);
			}catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			retry++;
		}
	}

	public void run()
	{
		int nLen = 0;
		final int MINLENGTH = 8192;
		bFinished = false;

		try
		{
			LogUtil.d(TAG, "thread start");
			int minBufferSize = AudioRecord.getMinBufferSize(
					this.sampleRate, 
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			LogUtil.d(TAG, "获取到最小的录音缓存为：" + minBufferSize);
			// The buffer is at least 8192 bytes, then rounded to a multiple of the minimum, then
			// at least twice the minimum. With a minimum of 3584: (8192 + 3582) / 3584 = 3, giving
			// 10752, which stays because it exceeds 7168.
			int bufferSize = minBufferSize >= MINLENGTH ? minBufferSize : MINLENGTH;
			bufferSize = (bufferSize + minBufferSize - 2) / minBufferSize * minBufferSize;
			if (bufferSize <= minBufferSize * 2) {
				bufferSize = minBufferSize * 2;
			}
			LogUtil.d(TAG, "录音缓存为：" + bufferSize);
			for (int i = 0; i < audioBuffers.length; i++) {
				bufferStatus[i] = 0;
				// Each array holds bufferSize/2 samples, since the size is in bytes and samples
				// are two bytes.
				audioBuffers[i] = new short[bufferSize / 2];
			}
			AudioRecord record;
			try {
				record =new 
						AudioRecord(MediaRecorder.AudioSource.DEFAULT, 
						this.sampleRate,  
		        		AudioFormat.CHANNEL_CONFIGURATION_MONO, 
		        		AudioFormat.ENCODING_PCM_16BIT, 
		        		bufferSize);
			}catch(Exception e)
			{
				e.printStackTrace();
				record = null;
			}
	        
	        // If construction threw, record is null, so the read loop is skipped, but bInited is
	        // still set so waitStarted returns.
	        if(record != null)
	        {
	        	try
	    		{
	    			record.startRecording();
	    		}catch(Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	        }
	        
	        bInited = true;
	        bufferIndex = 0;
	        
	        while(record != null && bRunning)
			{
	        	bufferIndex %= audioBuffers.length;
				nLen = record.read(audioBuffers[bufferIndex], 0, bufferSize / 2);
				// A non-positive read is logged, and the loop retries after 50 ms with no retry
				// limit; only bRunning ends it.
				if(nLen <= 0)
				{
					LogUtil.i(TAG, "recorder error! nLen = " + nLen);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	        if(record != null)
	        {
		        try
				{
					record.stop();
		        	record.release();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
	        }
	        LogUtil.d(TAG, "thread quit");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Set again here so a waiter is released even when an exception skipped the earlier
		// assignment.
		bInited = true;   
		bFinished = true;
	}

}
