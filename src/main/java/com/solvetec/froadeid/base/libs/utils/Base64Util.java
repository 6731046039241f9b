/*
 * Encodes an Android Bitmap as Base64 text of its JPEG bytes at quality 90. The one-argument form
 * uses NO_WRAP, so its result never contains line breaks.
 */
package com.solvetec.froadeid.base.libs.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Util {
    /** The bitmap as JPEG (quality 90) in Base64, or null. */
    public static String bitmapToBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap, Base64.NO_WRAP);
    }

    /** flags are android.util.Base64's (0 = DEFAULT). */
    public static String bitmapToBase64(Bitmap bitmap, int flags) {
        // A null bitmap yields null, not an empty string, so callers must check the result.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), flags);
    }
}
