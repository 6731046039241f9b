/*
 * Reads a color resource through Context.getColor from API 23 (M) on, and through
 * Resources.getColor on older releases.
 */
package com.solvetec.froadsqbk.android.utils;

import android.content.Context;
import android.os.Build;

/**
 * Resource helpers.
 */
public class ResUtil {

    public static int getColor(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        }
        // Context.getColor does not exist before M, so this is the only path there.
        return context.getResources().getColor(colorId);
    }
}
