/*
 * A started service that keeps the shared HCE SDK client running. onCreate records a static
 * instance and obtains the client from CPSClientInit. Each onStartCommand starts the client when
 * it is not READY, and returning START_STICKY asks the system to recreate the service after it is
 * killed. Lifecycle methods and getInstance lock on the class so they see one consistent instance.
 */
package com.unionpay.mobile.android.hce.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.brinevik.utils.Installation;

/**
 * 类说明：客户端程序启动类 
 */
public class HceClientService extends Service {

	private static final String TAG = "CpClientService";
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
	 * is not alive.
	 */
	private static HceClientService instance=null;
    public static HceClientService getInstance() {
    	synchronized(HceClientService.class) {
    		//HCE client service是单例运行的，不允许有多个实例在运行
    		Log.v(TAG, "getInstance()" + (instance == null ? " instance is null" : ""));
    		return instance; 
    	}
    }
    
    private CPSClient cpClient;
    /**
     * onCreate在创建该service的时候调用，只会调用一次，在一个实例的生命周期内。假如原来的实例存在，不会创建另外一个。
     */
    @Override
    public void onCreate() 
    {
    	synchronized(HceClientService.class) {
    		Log.v(TAG, "onCreate()");
    		super.onCreate();
    		instance = this;
    		//获取CPS客户端实例
    		cpClient = CPSClientInit.getInstance(this,getIMSI(this));
    		Log.v(TAG, "onCreate() end");
    	}
    }

    /**
     * 在调用了context的startService()之后该方法被调用
     * 但在onCreate()方法之后
     * 这表示，onCreate仅在首次调用startservice时才被调用。之后都会调用onStart。
     */
    @Override
    public int onStartCommand(Intent intent, int mode, int startId) {
    	synchronized(HceClientService.class) {
	    	Log.v(TAG, "onStartCommand() begin. start id: " + startId + ", intent: " + intent);
	    	try {
	            // Call the CP Client method of the current CP Client instance.
	            if (cpClient.getState() != CPSClient.ClientState.READY) {
	            	//每次开始读取客户端
	                // Note that if the client is started it registers to the HCE stack for processing HCE transactions.
	                CPSError error = cpClient.start();
	                if(error == CPSError.ERROR_NONE)
	                {
	                	Log.v(TAG, "getRunningCpClient() start successful. Starting also the CpClientService.");
	            		// After a successful start the service sends startService to itself, which
	            		// delivers another onStartCommand; that call skips start if the client
	            		// then reports READY.
	            		Intent cpsClientService = new Intent(HceClientService.this, HceClientService.class);
	                	startService(cpsClientService);
	                }
	                else if(error != CPSError.ERROR_ALREADY_STARTED)
	                {
	            		Log.e(TAG, "getRunningCpClient() could not start the CP Client. error: " + error);
	                	throw new Exception("Could not start the CP Client.");
	                }  
	            }
	        } catch (Exception e) {
	    		Log.e(TAG, "onStartCommand() could not start the CP Client. Exception: " + e);
	        }
	
	    	Log.v(TAG, "onStartCommand() end.");
	    	// START_STICKY asks the system to recreate the service after it is killed.
	    	return START_STICKY;
    	}
    }

    @Override
    public void onDestroy() {
    	synchronized(HceClientService.class) {
    		Log.v(TAG, "onDestroy() begin");
    		super.onDestroy();
    		//销毁实例
    		instance = null;
    		// Drops only this service's reference; the client singleton in CPSClientInit stays
    		// alive.
    		cpClient = null;
    		Log.v(TAG, "onDestroy() end");
    	}
    }

    /**
     * 绑定服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
    /**
     * 停止服务
     */
    public void stop() {
    	synchronized(HceClientService.class) {
	    	Log.v(TAG, "stop() begin.");
	        // stopSelf ends the service, which leads to onDestroy clearing the static instance.
	        stopSelf();
	    	Log.v(TAG, "stop() end.");
    	}
    }
    /**
     * Same lookup as HceBankService.getIMSI: device id, then Installation.getAndroidId when it is
     * null or empty, and null if getDeviceId throws.
     */
    public static String getIMSI(Context context) {
		String mobile = null;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			mobile = manager.getDeviceId();
			if ((mobile == null) || ("".equals(mobile))) {
				mobile = Installation.getAndroidId(context);
			}

			manager.getLine1Number();
			manager.getSimSerialNumber();
			manager.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mobile;
	}
	
}
