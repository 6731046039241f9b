/*
 * Reads and writes Android system properties by calling the android.os.SystemProperties class
 * through reflection. Each getter loads that class through the given context's class loader, looks
 * up the static method by its parameter types and invokes it. A failure other than
 * IllegalArgumentException leaves the fallback as the result: the caller's default, or an empty
 * string for the one-argument string getter. IllegalArgumentException is rethrown to the caller.
 */
package com.solvetec.froadsqbk.base.libs.audio2;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

public class SystemPropertyReader {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private SystemPropertyReader() {
    }

    /**
     * Calls getBoolean(String, boolean) with the default both as the lookup default and as the
     * fallback. A null key makes new String throw NullPointerException, which is caught, so the
     * default is returned.
     */
    public static Boolean getBooleanProperty(Context context, String key,
                                             boolean defaultValue) throws IllegalArgumentException {
        Boolean result = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, boolean.class};
            Method getBoolean = SystemProperties.getMethod("getBoolean", paramTypes);
            Object[] params = {new String(key), new Boolean(defaultValue)};
            // The class object is passed as the receiver; invoke ignores the receiver for a static
            // method.
            result = (Boolean) (getBoolean.invoke(SystemProperties, params));
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same pattern as the boolean getter, through getInt(String, int).
     */
    public static Integer getIntProperty(Context context, String key,
                                         int defaultValue) throws IllegalArgumentException {
        Integer result = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, int.class};
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            Object[] params = {new String(key), new Integer(defaultValue)};
            result = (Integer) (getInt.invoke(SystemProperties, params));
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same pattern again, through getLong(String, long).
     */
    public static Long getLongProperty(Context context, String key,
                                       long defaultValue) throws IllegalArgumentException {
        Long result = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, long.class};
            Method getLong = SystemProperties.getMethod("getLong", paramTypes);
            Object[] params = {new String(key), new Long(defaultValue)};
            result = (Long) (getLong.invoke(SystemProperties, params));
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the one-argument get, so any reflection failure yields the empty string rather than a
     * caller default.
     */
    public static String getStringProperty(Context context, String key)
            throws IllegalArgumentException {
        String result = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = {new String(key)};
            result = (String) (get.invoke(SystemProperties, params));
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A null defaultValue makes new String throw NullPointerException; that is caught and null is
     * returned.
     */
    public static String getStringProperty(Context context, String key, String defaultValue)
            throws IllegalArgumentException {
        String result = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = {new String(key),new String( defaultValue)};
            result = (String) (get.invoke(SystemProperties, params));
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Resolves the class with Class.forName and invokes set(String, String). Nothing reports the
     * outcome, because every exception except IllegalArgumentException is swallowed.
     */
    public static void setStringProperty(Context context, String key ,String value)
            throws IllegalArgumentException {
        try {
            DexFile dexFile = new DexFile(new File("/system/app/Settings.apk"));
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class,String.class};
            Method set = SystemProperties.getMethod("set", paramTypes);

            Object[] params = {new String(key),new String( value)};
            set.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }

    }
}
