/*
 * Gives static access to one SharedPreferences file named SHARED_NAME. Each static method forwards
 * to the ISharePreference returned by get(). get() builds a SharePreferenceImpl from
 * YTBaseApplication's current instance and replaces it whenever that instance changes. Every write
 * goes through commit, so it finishes before returning and reports whether the change was stored.
 */
package com.brinevik.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevik.android.application.YTBaseApplication;

/**
 * ISharePreference的静态入口：读写应用的公共配置文件，Context取自YTBaseApplication
 */
public class SharedPreferenceUtil {

    public static final String SHARED_NAME = "yt_shared_config";

    private static ISharePreference instance;
    private static Object owner;

    /** The preferences of the running Application (a new one, as in a new process, gets its own). */
    private static synchronized ISharePreference get() {
        // owner is compared by reference. A different Application object from getInstance causes a
        // new impl bound to it, even if the old one is still usable.
        if (instance == null || owner != YTBaseApplication.getInstance()) {
            owner = YTBaseApplication.getInstance();
            instance = new SharePreferenceImpl(YTBaseApplication.getInstance());
        }
        return instance;
    }

    public static boolean setInfoToShared(String key, boolean value) {
        return get().setInfoToShared(key, value);
    }

    public static boolean getInfoFromShared(String key, boolean def) {
        return get().getInfoFromShared(key, def);
    }

    public static boolean setInfoToShared(String key, int value) {
        return get().setInfoToShared(key, value);
    }

    public static int getInfoFromShared(String key, int def) {
        return get().getInfoFromShared(key, def);
    }

    public static boolean setInfoToShared(String key, String value) {
        return get().setInfoToShared(key, value);
    }

    /**
     * A missing key reads as an empty string rather than null; use the two-argument form to tell
     * the two apart.
     */
    public static String getInfoFromShared(String key) {
        return get().getInfoFromShared(key);
    }

    public static String getInfoFromShared(String key, String defaultValue) {
        return get().getInfoFromShared(key, defaultValue);
    }

    /**
     * This clears every key in the shared file, including keys written by other code through the
     * same name.
     */
    public static boolean removeAllData() {
        return get().removeAllData();
    }

    public static boolean removeData(String key) {
        return get().removeData(key);
    }

    /**
     * 基于SharedPreferences的实现
     */
    private static class SharePreferenceImpl implements ISharePreference {

        private final SharedPreferences sp;

        SharePreferenceImpl(Context context) {
            sp = context.getApplicationContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public boolean setInfoToShared(String key, boolean value) {
            // commit writes synchronously and returns false if the write fails, so callers can
            // check the boolean; apply would return nothing.
            return sp.edit().putBoolean(key, value).commit();
        }

        @Override
        public boolean getInfoFromShared(String key, boolean def) {
            return sp.getBoolean(key, def);
        }

        @Override
        public boolean setInfoToShared(String key, int value) {
            return sp.edit().putInt(key, value).commit();
        }

        @Override
        public int getInfoFromShared(String key, int def) {
            return sp.getInt(key, def);
        }

        @Override
        public boolean setInfoToShared(String key, String value) {
            return sp.edit().putString(key, value).commit();
        }

        @Override
        public String getInfoFromShared(String key) {
            return sp.getString(key, "");
        }

        @Override
        public String getInfoFromShared(String key, String defaultValue) {
            return sp.getString(key, defaultValue);
        }

        @Override
        public boolean removeAllData() {
            return sp.edit().clear().commit();
        }

        @Override
        public boolean removeData(String key) {
            return sp.edit().remove(key).commit();
        }
    }
}
