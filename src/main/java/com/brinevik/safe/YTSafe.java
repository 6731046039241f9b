/*
 * Loads the pnc-crypto native library when the class is first used and exposes its functions as
 * static methods; init passes the context, and optionally a check flag, to the native setup
 * routine.
 */
package com.brinevik.safe;

import android.content.Context;

public class YTSafe
{

	static 
	{
		System.loadLibrary("pnc-crypto");
	}

	public static native String getApkMd5(Context context);

	public static native String getProperty(String key);
    public static native String[] getSignatures();
	public static native boolean checkDevice(Context context);
	
    private static native void native_init(Context argContext);

    private static native void native_init(Context argContext, boolean isCheck);
	
	public static void init(Context context)
	{
		native_init(context);
	}
    
	public static void init(Context context, boolean isCheck)
    {
        native_init(context, isCheck);
    }

}
