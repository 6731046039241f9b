package cn.lansatec.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class ImgUtil {

    /**
     * Crops the face rectangle widened by scaleW and heightened by scaleH around its centre,
     * clamped to the bitmap, then applies matrix (may be null).
     */
    public static Bitmap cwClipBitmap(Bitmap src, int x, int y, int w, int h, float scaleW, float scaleH, Matrix matrix) {
        float cx = x + w / 2f;
        float cy = y + h / 2f;
        int nw = Math.round(w * scaleW);
        int nh = Math.round(h * scaleH);
        int left = Math.max(0, Math.round(cx - nw / 2f));
        int top = Math.max(0, Math.round(cy - nh / 2f));
        int right = Math.min(src.getWidth(), left + nw);
        int bottom = Math.min(src.getHeight(), top + nh);
        return Bitmap.createBitmap(src, left, top, Math.max(1, right - left), Math.max(1, bottom - top), matrix, matrix != null);
    }

    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
