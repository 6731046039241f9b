/*
 * Stores strings in the private shared preferences file named updevice; a key never written reads
 * as "". write takes the value before the key.
 */
package com.unionpay.mobile.device.util;

import android.content.Context;

public final class PrefsStore {

    private static final String NAME = "updevice";

    public static String read(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void write(Context context, String value, String key) {
        // apply() saves in the background, but a read right after still sees the new value from
        // memory.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
