/*
 * Bridges to the native HTCLib library: Java wrappers build full paths or look up the package,
 * then call native setters for the log file, the package name and the audio connection status.
 * SetPackage also creates an app-specific files directory on the last storage volume if it does
 * not exist.
 */
package com.bradevel.htclib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class HTCLibJni {
	static 
	{
		// Runs once when the class is initialised, so every native method below is bound before
		// its first call.
		System.loadLibrary("HTCLib");
	}

	//目前只能指定日志文件，所有输出日志都写入此文件
	public native static int SetLogFile(String logfile);
	
	public static int SetLogFile(Context context,String logfile)
	{
		// For a logfile of "ht.log" this passes <filesDir>/ht.log, an absolute path inside
		// app-private storage.
		String package_name =context.getFilesDir().getAbsolutePath();
		return HTCLibJni.SetLogFile(package_name+"/"+logfile);
	}
	@SuppressLint("NewApi")
	public static int SetPackage(Context context)
	{
		String AndroidVer = Build.VERSION.RELEASE;
		int iVer = Build.VERSION.SDK_INT;
		// Runs only on API 19 and above; a failure in the reflective lookup, in the call or on an
		// empty path array is caught and logged, and 0 is returned either way.
		if(iVer>18)
		{
			context.getExternalFilesDirs(null);
			String package_name = context.getPackageName();
			HTCLibJni.SetPackageName(package_name);
			
			//使用反射调用
			try
			{
				StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
				Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
				String[] paths =(String[])getVolumePathsMethod.invoke(sm);
				String lastpath = paths[paths.length-1];
				String sdpath = lastpath+"/Android/data/"+package_name+"/files";
				File file = new File(sdpath);
				if (!file.exists()) 
				{
					file.mkdirs();
				}
			}catch(Exception e)
			{
				Log.e("HT:"+"SetPackage", e.getMessage());
			}
		}
		return 0;
	}
	public native static int SetPackageName(String package_name);
	//尝试通知服务程序，设备接入与释放
	public final static int AUDIO_STATUS_PLUG_OUT  = 0;
	public final static int AUDIO_STATUS_PLUG_IN   = 1;
	public final static int AUDIO_STATUS_CONN_OK   = 2;
	public final static int AUDIO_STATUS_CONN_ERR  = 3;
	public native static void SetAudioStatus(int status);
	
}
