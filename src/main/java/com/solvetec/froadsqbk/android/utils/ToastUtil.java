/*
 * Shows toasts from any thread. A call made on the main looper shows the toast at once, and a call
 * from any other thread posts the same work to a new Handler on the main looper. Every overload
 * ends in the three-argument form.
 */
package com.solvetec.froadsqbk.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast on the main thread, from any thread.
 */
public class ToastUtil {

    public static void showMessage(Context context, CharSequence msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        // A null context is dropped here because getString needs it. The resource id is resolved
        // on the calling thread.
        if (context != null) showMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId, int duration) {
        if (context != null) showMessage(context, context.getString(resId), duration);
    }

    public static void showMessage(final Context context, final CharSequence msg, final int duration) {
        // A null context or message produces no toast and no error.
        if (context == null || msg == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context is used, so the toast does not refer to the caller's
            // activity.
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, duration).show();
                }
            });
        }
    }
}
