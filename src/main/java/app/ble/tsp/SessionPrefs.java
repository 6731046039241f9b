package app.ble.tsp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key link's session values (the session key of a channel), kept in the app's preferences.
 */
public class SessionPrefs {

    private static final String PREFS = "tsp_session";

    public static void saveSession(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String loadSession(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        saveSession(context, key, value);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
