/*
 * Process-wide singleton over one private SharedPreferences file that stores int, long, string and
 * boolean values under string keys; only string and boolean values can be read back. getInstance
 * builds the single instance with double-checked locking on a volatile field. The Context is used
 * only on the first call.
 */
package cn.telvotec.mobile.opensdk.core.channel;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDataStore {
    private static final String TAG = LocalDataStore.class.getName();
    // 声明一个静态实例
    private static volatile LocalDataStore instance = null;
    private SharedPreferences prefs;

    private LocalDataStore(){
    }

    private LocalDataStore(Context context) {
        this();
        // Taking the application context means the store does not keep the caller's activity
        // alive.
        prefs = context.getApplicationContext().getSharedPreferences("eID-Sign-Engine.localData", Context.MODE_PRIVATE);
    }

    public static LocalDataStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalDataStore.class) {
                if (instance == null) {
                    // Only the first caller's context counts; later calls ignore their argument
                    // and get the same instance.
                    instance = new LocalDataStore(context);
                }
            }
        }
        return instance;
    }

    public void putInt2(String key, int value) {
        synchronized (this) {
            // apply() updates the in-memory map at once, so the getters see the value immediately,
            // and writes to disk in the background; synchronized(this) serializes the writers.
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putLong2(String key, long value) {
        synchronized (this) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString2(String key, String value) {
        synchronized (this) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putBoolean2(String key, boolean value) {
        synchronized (this) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
