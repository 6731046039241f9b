/*
 * Decodes barcodes from camera frames or a picked image with one zxing MultiFormatReader and ends
 * the activity with the first text found. decodeFrame and decodeBitmap wrap their pixels in a
 * luminance source and go through decode, which sets the result, finishes and latches finished so
 * later frames are ignored. openAlbum starts the image picker; onActivityResult loads the chosen
 * image downsampled and decodes it, with a toast if nothing is found.
 */
package com.brinevik.common.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.brinevik.common.zxing.constants.Constants;
import com.brinevik.common.zxing.qrcode.QrBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.utils.ToastTools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫一扫页面：相机预览帧({@link #decodeFrame})或相册图片({@link #decodeBitmap})交给zxing识别，
 * 识别出的文本以RESULT_OK返回，extra为{@link Constants#SCAN_RESULT_KEY}；调用方以请求码1251启动。
 */
public class CaptureActivity extends QrBaseActivity {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set on the first successful decode; after that decode returns false at once, so no second
     * result is set.
     */
    private boolean finished;

    @Override
    protected int getContentLayout() {
        // 相机预览由宿主提供
        return 0;
    }

    @Override
    protected void initGui() {
    }

    @Override
    protected void initAction() {
    }

    /** 识别一帧相机预览(NV21/YUV420)，识别成功即返回结果 */
    public boolean decodeFrame(byte[] yuv, int width, int height) {
        // The whole frame is the crop, with no horizontal flip; only the first width * height
        // bytes, the luminance plane, are read.
        return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
    }

    /** 识别一张图片(相册) */
    public boolean decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so memory grows with the image; loadBitmap keeps album images small
        // for this.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private boolean decode(LuminanceSource source) {
        if (finished) {
            return false;
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent data = new Intent();
            data.putExtra(Constants.SCAN_RESULT_KEY, result.getText());
            // Set before finish so frames arriving while the activity closes are dropped.
            finished = true;
            setResult(RESULT_OK, data);
            finish();
            return true;
        } catch (NotFoundException e) {
            Logs.d(TAG, "no code found");
            return false;
        } finally {
            // Runs after every attempt, found or not.
            reader.reset();
        }
    }

    /** 打开相册选择含二维码的图片 */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.REQUEST_READ_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick with a uri is handled; a failed load and an image without a
        // code end in the same toast.
        if (requestCode == Constants.REQUEST_READ_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            if (bitmap == null || !decodeBitmap(bitmap)) {
                ToastTools.showShort(this, "未识别到二维码");
            }
        }
    }

    /** 读取图片，按MAX_BITMAP_SIZE缩小 */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds; the second decodes with the chosen sample
            // size, each from a newly opened stream.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the power-of-two sample while the longer side halved again still reaches the
            // limit; e.g. a 4000-pixel side against a limit of 1000: 2000 gives 2, 1000 gives 4,
            // 500 stops, decoding about 1000 pixels.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= Constants.MAX_BITMAP_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, including an unreadable uri, is logged and yields null.
            Logs.e(TAG, "loadBitmap", e);
            return null;
        }
    }
}
