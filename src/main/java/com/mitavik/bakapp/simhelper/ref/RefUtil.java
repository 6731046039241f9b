package com.mitavik.bakapp.simhelper.ref;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射小工具：按名取类、查方法、读字段，以及调试日志
 */
public class RefUtil {
    private static final String TAG = "RefUtil";

    /** The class, or null when this phone has none of that name. */
    public static Class<?> tryClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean classHassMethod(Class<?> cls, String name) {
        if (cls == null) {
            return false;
        }
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The value of field name (static when ins is null). */
    public static Object classGetVar(Class<?> cls, String name, Object ins) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(ins);
    }

    public static void d(String text) {
        Log.d(TAG, text);
    }

    public static void printfException(Throwable e) {
        Log.d(TAG, getExceptionCause(e));
    }

    /** The message of the innermost cause. */
    public static String getExceptionCause(Throwable e) {
        Throwable t = e;
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }

    public static void assetNull(String what, Object value) {
        if (value == null) {
            d(what + " is null");
        }
    }
}
