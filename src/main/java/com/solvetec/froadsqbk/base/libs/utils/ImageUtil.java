package com.solvetec.froadsqbk.base.libs.utils;

import android.graphics.Bitmap;

/**
 * Image to base64 for pages.
 */
public class ImageUtil {

    public static String bitmapToBase64(Bitmap bitmap) {
        return BitmapCodec.bitmapToBase64(bitmap);
    }
}
