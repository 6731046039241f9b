package com.brinevik.utils.CommonUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩（上传前使用）
 */
public class ImageUtil {

    /**
     * 目标尺寸，长边不超过此值
     */
    private static final float MAX_SIDE = 1280f;
    /**
     * 压缩后的质量上限（字节）
     */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * 先按比例缩小，再降低JPEG质量直到不超过上限
     */
    public static Bitmap compressScale(Bitmap image) {
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        float scale = Math.max(w, h) / MAX_SIDE;
        Bitmap scaled = scale > 1 ? Bitmap.createScaledBitmap(image, Math.round(w / scale), Math.round(h / scale), true) : image;
        return compressQuality(scaled);
    }

    private static Bitmap compressQuality(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
        return result == null ? image : result;
    }

    /**
     * 图片占用的内存字节数
     */
    public static long getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
