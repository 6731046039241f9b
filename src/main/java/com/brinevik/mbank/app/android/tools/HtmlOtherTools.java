/*
 * Turns a picture for a WebView page into a JPEG Base64 string, or "" on any failure. The picture
 * is either the one an album pick returns as a content URI or the photo file in the external cache
 * directory, with the internal cache as a fallback. Both are decoded to a Bitmap and go through
 * toBase64. One shared instance is kept, and each getInstance call puts in the latest activity and
 * WebView.
 */
package com.brinevik.mbank.app.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * H5取图：相册返回的图片或拍照文件(PHOTO_FILE，位于外部缓存目录)压缩为JPEG后转Base64，失败为""
 */
public class HtmlOtherTools {

    /** 拍照保存的文件名 */
    public static final String PHOTO_FILE = "html_photo.jpg";
    private static final int MAX_SIDE = 1280;

    private static HtmlOtherTools instance;
    private Activity activity;
    private WebView webView;

    private HtmlOtherTools(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static synchronized HtmlOtherTools getInstance(Activity activity, WebView webView) {
        if (instance == null) {
            instance = new HtmlOtherTools(activity, webView);
        } else {
            instance.activity = activity;
            instance.webView = webView;
        }
        return instance;
    }

    /**
     * 相册选择结果(data.getData())转Base64
     */
    public String returnAlbumImgBase64(Intent data) {
        if (data == null || data.getData() == null) {
            return "";
        }
        Uri uri = data.getData();
        // try-with-resources closes the stream; a URI that cannot be opened or any error thrown
        // while decoding ends in the catch and returns "".
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return toBase64(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 拍照文件转Base64
     */
    public String returnPhotoImgBase64() {
        File dir = activity.getExternalCacheDir();
        File photo = new File(dir == null ? activity.getCacheDir() : dir, PHOTO_FILE);
        if (!photo.exists()) {
            return "";
        }
        return toBase64(BitmapFactory.decodeFile(photo.getAbsolutePath()));
    }

    private static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Keeps the longer side at no more than 1280 pixels and keeps the aspect ratio: 2560×1920
        // scales by 0.5 to 1280×960. Smaller pictures are left unchanged.
        if (side > MAX_SIDE) {
            float scale = MAX_SIDE / (float) side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the string on one line with no line breaks inside it.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
