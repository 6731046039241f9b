/*
 * Frees a bitmap's pixels, ignoring null and already recycled bitmaps.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.graphics.Bitmap;

/**
 * Bitmap release.
 */
public class BitmapUtil {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
