/*
 * Paints a drawable resource in one colour, writes a bitmap to a JPEG file and frees a bitmap.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap recolouring, saving and release.
 */
public class BitmapUtil2 {

    /** The drawable resource painted in one colour (its alpha kept). */
    public static Bitmap recolorResource(Context context, int resId, int color) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        // Null when the resource cannot be decoded as a bitmap.
        if (src == null) return null;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and takes the colour from the filter: with an
        // opaque colour, a half-transparent pixel becomes that colour at half opacity.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public static void saveAsJpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90; the file is overwritten and the stream is closed even if writing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so repeated calls do nothing more.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
