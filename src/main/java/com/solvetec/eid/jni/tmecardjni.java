/*
 * Static native methods backed by the tmecardjni library, which is loaded once when the class
 * initializes.
 */
package com.solvetec.eid.jni;

import com.solvetec.eid.utils.np.TMKeyLog;

public class tmecardjni {
    private static final String TAG = "tmecardjni";
    static {
        try {
            System.loadLibrary("tmecardjni");
            TMKeyLog.i(TAG,"loadLibrary tmecardjni");
        }catch (UnsatisfiedLinkError e){
            e.printStackTrace();
        }
    }
    public static native String getEncKey();
    public static native byte[] insideMac(String str);
    public static native String getBipSm2EncKey(int i);
}
