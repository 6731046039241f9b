/*
 * Keeps the music stream at full volume and reports headset plug and unplug events through
 * `HTCLibJni.SetAudioStatus`. `Init(Context)` stores the application context, sets the
 * `AudioManager`, raises the volume and registers `headsetReceiver`. The receiver then uses the
 * shared static `am` on every broadcast. `Final` unregisters that receiver, so it must come after
 * `Init`.
 */
package com.bradevel.htclib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

public class AudioLib {
	public static int audioStatus;
	public static AudioManager am;
	public static Context context;
	  
	 /**
	  * `context` is null until `Init` runs. Android also throws `IllegalArgumentException` when
	  * unregistering a receiver that is not registered, so call this only once after each `Init`.
	  */
	 public static void Final()
	    {
	    	context.unregisterReceiver(headsetReceiver); 
	    }
	 
	    public static void Init(Activity activity)
	    {
	    	Init((Context) activity);
	    }
	    
	    /**
	     * Unlike the others, this is an instance method. It replaces the shared `am` with this
	     * activity's `AudioManager` and sets the music stream to its maximum; flag 0 shows no
	     * volume UI.
	     */
	    public void SetVolume(Activity activity){
	    	
	    	am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	    	
	    	am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
	    	
	    }
	    
	    public static void Init(Context newContext)
	    {	    	
	    	// Registering on the application context lets the receiver outlive the activity passed
	    	// to `Init(Activity)`.
	    	context = newContext.getApplicationContext(); 	  
	    	am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);    	
	    	am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);

	        IntentFilter iFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
	        context.registerReceiver(headsetReceiver, iFilter);
	    }
	    
	    private static final BroadcastReceiver headsetReceiver = new BroadcastReceiver()
	    {		    
	    	@Override
	    	public void onReceive(Context context, Intent intent)
	    	{	    
	    		if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
	    		{
	    			Log.e("in",""+ intent.getExtras().getInt("state"));
	    			Log.e("in",""+ intent.getExtras().getString("name"));
	    			Log.e("in",""+ intent.getExtras().getInt("microphone"));
	    			// For this broadcast, `state` 1 means plugged. Both microphone branches max
	    			// the volume and report 1; the `microphone` extra only changes the log text.
	    			if(intent.getExtras().getInt("state") == 1)
	    			{	    				
	    				if(intent.getExtras().getInt("microphone") == 1)
	    				{
	    					Log.e("in","this is headset & microphone plugged");
	    			    	am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
	    			    	HTCLibJni.SetAudioStatus(1);
	    				}else
	    				{
	    					Log.e("in","this is headset plugged, but microphone unplugin");	 
	    			    	am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
	    			    	HTCLibJni.SetAudioStatus(1);
	    				}	    				
	    			}else if(intent.getExtras().getInt("microphone") == 1)
			    			{
	    						Log.e("out","this is headphone unplugged");	    
	    						HTCLibJni.SetAudioStatus(0);
	    			
			    			}else{
			    				
			    				Log.e("out","Audio: headset unplugged!");	    
				    			HTCLibJni.SetAudioStatus(0);
		    			
				    			
			    			}
	    			Log.e("in","SetAudioStatus!");	
	    			Log.e("in","SetAudioStatus OK!");	
	    		}
	    	}
	    };
	
}
