package com.minovel.bank.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class FullHeightUtils {

    /** The screen's full height in pixels, system bars included. */
    public static int getHeightDpi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
