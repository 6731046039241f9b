/*
 * Converts density-independent pixels to pixels using the screen density. dipToPx rounds the
 * result: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.0, truncated to 28.
 */
package com.solvetec.eid.utils;

import android.content.Context;

public class DensityUtils {
    public static int dipToPx(Context context, float dip) {
        return (int) (dpToPx(context, dip) + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
