/*
 * Resolves string resources through SQApplication's application context and converts
 * density-independent pixels to whole device pixels.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import android.content.Context;

import com.solvetec.froadsqbk.base.libs.SQApplication;

/**
 * Resource lookups through the SDK's application context.
 */
public class ReferenceTool {

    public static String getString(int id) {
        return SQApplication.getAppContext().getString(id);
    }

    /**
     * The added 0.5 rounds to the nearest pixel before the int cast truncates. For example, 10 dp
     * at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
