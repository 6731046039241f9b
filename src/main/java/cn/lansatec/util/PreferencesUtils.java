/*
 * Reads and writes strings in one private preferences file; putString saves in the background
 * through apply, while the new value is readable at once.
 */
package cn.lansatec.util;

import android.content.Context;

public class PreferencesUtils {
    private static final String NAME = "lansatec_preferences";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
