/*
 * Stores string values in one private preferences file, reached afresh through the SDK's
 * application context on each call.
 */
package cn.com.solvetec.eid.unify.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvetec.froadeid.base.libs.SQApplication;

/**
 * The eID SDK's shared preferences.
 */
public class SPManager {
    private static final String NAME = "solvetec_eid_sp";

    public static SharedPreferences getPreferences() {
        return SQApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
