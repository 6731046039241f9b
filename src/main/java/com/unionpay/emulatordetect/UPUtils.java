/*
 * Helpers for the probes: reflective system-property reads, a log gate on isDebug, and a fixed
 * 1024-byte file read that stays zero-filled when the file is missing or unreadable. getProp
 * returns null when the lookup fails.
 */
package com.unionpay.emulatordetect;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

public class UPUtils {

    public static boolean isDebug = false;

    public static String getProp(Context context, String propName) {
        String property_value = null;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads SystemProperties through the context's class loader and invokes the static
            // get(String) reflectively. The Class object passed as the receiver is ignored for a
            // static method.
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            Object[] params = new Object[1];
            params[0] = new String(propName);
            property_value = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        }

        return property_value;
    }

    public static void log(String message) {
        if (isDebug) {
            Log.i("emulatorDetect--", message);
        }
    }


    public static byte[] readFile(File file) {
        byte[] bufferBytes = new byte[1024];
        if (file.exists() && file.canRead()) {
            try {
                FileInputStream in = new FileInputStream(file);
                in.read(bufferBytes);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bufferBytes;
    }
}
