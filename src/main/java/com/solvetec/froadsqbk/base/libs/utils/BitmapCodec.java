/*
 * Turns bitmaps, image files and video files into Base64 text, adding a data: prefix for the URI
 * forms. Every bitmap path goes through encode. Each method returns null when there is no bitmap
 * or file to encode or reading fails.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 and data-URI forms of bitmaps, image files and videos for pages.
 */
public class BitmapCodec {

    public static String bitmapToBase64(Bitmap bitmap) {
        // JPEG at quality 100 with no prefix; JPEG drops any transparency.
        return encode(bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    /** JPEG at quality 60, for previews. */
    public static String bitmapToCompressedBase64(Bitmap bitmap) {
        return encode(bitmap, Bitmap.CompressFormat.JPEG, 60);
    }

    public static String bitmapToPngDataUri(Bitmap bitmap) {
        String data = encode(bitmap, Bitmap.CompressFormat.PNG, 100);
        return data == null ? null : "data:image/png;base64," + data;
    }

    public static String fileToPngDataUri(String path) {
        // Any decodable image format is re-encoded as PNG; a file that cannot be decoded gives
        // null.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : bitmapToPngDataUri(bitmap);
    }

    public static String videoDataUri(String path) {
        File file = new File(path);
        // A missing path or a directory gives null.
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // The whole file is held in memory, and Base64 adds a third: a 3 MB file becomes a 4
            // MB string. The prefix says mp4 whatever the file holds.
            return "data:video/mp4;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    private static String encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        // NO_WRAP keeps the result on one line, as a data URI needs.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
