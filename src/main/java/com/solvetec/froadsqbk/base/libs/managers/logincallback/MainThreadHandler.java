package com.solvetec.froadsqbk.base.libs.managers.logincallback;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by callers that post UI work.
 */
public class MainThreadHandler {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
