package com.brinevik.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class BitmapUtil {

    /**
     * 等比缩小到不超过maxWidth x maxHeight；已经足够小则原样返回
     */
    public static Bitmap compress(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxWidth && h <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }
}
