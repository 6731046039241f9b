/*
 * Converts density-independent pixels to whole device pixels for the current display.
 */
package com.solvetec.froadsqbk.android.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28px.
        return (int) (dpValue * scale + 0.5f);
    }
}
