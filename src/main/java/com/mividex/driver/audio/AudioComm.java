package com.mividex.driver.audio;

import android.content.Context;

import com.mividex.driver.Native;
import com.mividex.driver.util.LogUtil;

public class AudioComm {
    private static final String TAG = AudioComm.class.getSimpleName();
	
	private static AudioComm instance = null;

    private AudioDriver driver = null;
    private boolean initialized = false;
    private int expectedClientId = 0; // clientId of the device to use
    
    public static AudioComm getInstance()
    {
    	if(instance == null)
    	{
	    	synchronized(AudioComm.class)
	    	{
	    		if(instance == null)
	    		{
	    			instance = new AudioComm();
	    		}
	    	}
    	}
    	return instance;
    }
    
    private AudioComm()
    {
		
	}
    
    // Call this method when user wants to cancel operation
	public static void interruptPhoneState() {
		Native.SetPhoneStateInterrupted();
	}
	public static void resumePhoneState() {
		Native.CleanPhoneStateInterrupted();
	}
    
	// this method is supposed to be called from a background thread,
	// it will block until APDU exchange completes
	public final synchronized int sendApdu(byte[] cmd, int cmdLen, byte[] resp, int respLen[]) {
		return driver.sendApdu(cmd, cmdLen, resp, respLen);
	}
	
	public final void setExpectedClientId(int clientId)
	{
		expectedClientId = clientId;
	}
    
    // AudioComm starts working after calling init()
    public final synchronized void init(Context context)
    {
    	if(!initialized)
    	{
    		if(driver == null)
    		{
    			driver = new AudioDriver(context.getApplicationContext());
    		}
    		driver.start();
    		initialized = true; 	
    		LogUtil.i(TAG, "AudioComm init");
    	}
    }
    
    public final synchronized void release()
    {
    	if(initialized)
    	{
    		driver.stop();
    		initialized = false;
    		LogUtil.i(TAG, "AudioComm release");
    	}
    }
    
    // 0 : unplugged
    // 1 : plugged
    // 2 : busy
    public final synchronized int getConnectState()
    {
    	int ret = 0;
    	if(initialized)
    	{
    		int status;
    		status = driver.checkStatus();
            if (status == 0)
            {
            	ret = 1;// plugged, readable
            } else if (-530574070 == status)// 0xE060150A
            {
            	ret = 2;// plugged, busy
            }

            if( ret == 1 && expectedClientId != 0 && expectedClientId != driver.getClientId())
            {
            	// connected device is not desired
            	disconnect();
            	ret = 0;
            }

            LogUtil.d(TAG, "ClientId: " + driver.getClientId());
            LogUtil.d(TAG, "Connect State:" + ret);
    	}
    	return ret;
    }
    
    public final synchronized void disconnect()
    {
    	if(initialized)
    	{
	    	driver.deactivate(); 
    	}
    }
 
}
