package com.minovel.idcard.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Lets the camera preview show through the status bar. */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
