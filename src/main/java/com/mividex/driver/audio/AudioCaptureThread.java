/*
 * Captures microphone audio on its own thread through an AudioRecorder and passes each successful
 * read to an optional DataCallback. Callers start the thread and may block in waitStarted until
 * recorder setup is done. They end it with stopAndWait, which clears running and then polls
 * finished. Reads rotate through 32 preallocated short buffers. The loop rebuilds the recorder
 * after read errors and gives up after repeated failures, in which case it calls
 * Native.AudioSetAvailable(0).
 */
package com.mividex.driver.audio;

import com.mividex.driver.Native;
import com.mividex.driver.util.LogUtil;

public class AudioCaptureThread extends Thread
{
	private static final String TAG = AudioCaptureThread.class.getSimpleName();
	
	private AudioRecorder recorder = null;  
	private int sampleRate = 0;
	/**
	 * Ring of 32 read buffers reused in turn, so an array passed to the callback is overwritten 32
	 * reads later; a callback that keeps the samples longer must copy them.
	 */
	private short buffers[][] = null;  
	private int bufferLengths[] = null;
	private int bufferIndex = 0;
	private boolean running = true;
	private boolean finished = false;
	private boolean started = false;
	private DataCallback callback = null;
	
	public interface DataCallback
	{
		void onRecordData(short[] buffer, int length);
	}
	
	public AudioCaptureThread(int sampleRate)
	{
		started = false;	
		finished = false;
		this.sampleRate = sampleRate;
		this.recorder = new AudioRecorder();
		bufferLengths = new int[32];
		buffers = new short[32][];
	}
	
	public final void requestStop()
	{
		LogUtil.d(TAG, "setStatus: stop");
		running = false;
	}

	public final void setCallback(DataCallback callback)
	{
		this.callback = callback;
	}
	
	/**
	 * Polls every 10 ms at most 6000 times, about 60 s, and returns the same way on timeout as on
	 * success, so callers cannot tell the two apart.
	 */
	public final void waitStarted()
	{
		int retry = 0;
		while(!started && retry < 6000)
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
		requestStop();

		int retry = 0;
		while(!finished && retry < 6000)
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
		// nSleepCount is never reset: it counts 100 ms waits while the recorder is not recording
		// and, until the first good read, failed reads; the 32nd such wait ends the loop as a
		// failure, after roughly 3.1 s of sleeping.
		int nLen = 0, nErrorCount = 0, nSleepCount = 0;
		boolean isSuspend = false;
		boolean isFailed = false;
		
		try
		{
			LogUtil.d(TAG, "thread start");
			
			// 初始化阶段出现异常视为失败
			isFailed = true;
			int result = recorder.initRecorder(sampleRate);
			// When initRecorder returns non-zero, recording is never started, so the loop below
			// can only end through its not-recording branch.
			if(result == 0)
				recorder.startRecording();
			
			started = true;
			isFailed = false;
	        
	        for(int i = 0; i < buffers.length; i++)
	        {
	        	bufferLengths[i] = 0;
				// getBufferSize is in bytes and each 16-bit sample takes two, so each array holds
				// one full recorder buffer of samples.
				buffers[i] = new short[recorder.getBufferSize() / 2];
	        }
	        
	        bufferIndex = 0;
	        
	        while(running)
			{
	        	if(!recorder.isRecording())
	        	{
	        		if(nSleepCount++ > 30)
	        		{
	        			isFailed = true;
	        			LogUtil.e(TAG, "recorder failed! recorder not started");
	        			break;
	        		}
	        		
	        		try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        	}else
	        	{
	        		// Wrap before use, because the index is incremented after each delivery and
	        		// may equal 32 here.
	        		bufferIndex %= buffers.length;
	        		
					nLen = recorder.readSamples(buffers[bufferIndex], recorder.getBufferSize() / 2);
					
					if(nLen <= 0)
					{
						LogUtil.w(TAG, "recorder error! nLen = " + nLen);
	        			if(!isSuspend && nSleepCount++ > 30)
	        			{
	        				isFailed = true;
	            			LogUtil.e(TAG, "recorder failed! recorder error len");
	            			break;
	        			}
						
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 读取出错，或连续读到0超过10次，则重新初始化并启动
						if(nLen < 0 || nErrorCount++ > 10)
						{
							// Only a recorder that is still recording is stopped and released
							// before being rebuilt; a negative read rebuilds at once, while
							// zero-length reads rebuild on the 12th in a row.
							if(recorder.isRecording())
							{
								recorder.stopRecording();
								recorder.release();
							}
							result = recorder.initRecorder(sampleRate);
							
							if(result == 0)
								recorder.startRecording();
							nErrorCount = 0;
						}
					}else
					{
						bufferLengths[bufferIndex] = nLen;
						// After the first good read, read errors no longer count toward the
						// failure limit; from then on only a recorder that stops recording can end
						// the loop as a failure.
						isSuspend = true;
						if(null != callback)
							callback.onRecordData(buffers[bufferIndex], bufferLengths[bufferIndex]);
						
						bufferIndex++;
						nErrorCount = 0;
					}
	        	}
			}
	        
	        if(recorder.isRecording())
			{
	        	recorder.stopRecording();
	        	recorder.release();
			}
	        LogUtil.d(TAG, "thread quit");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Set started even on failure or exception, so waitStarted returns instead of spinning
		// until its timeout.
		started = true;   
		finished = true;
		
		if(isFailed)
		{
			Native.AudioSetAvailable(0);
		}
	}

}
