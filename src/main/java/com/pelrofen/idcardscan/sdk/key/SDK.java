package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A recognition mode of the ID card scanner (BaseSDK: full fields, OnlyCompleteSDK: side and
 * completeness) and the photo helpers both share.
 */
public abstract class SDK {

    protected abstract ResultData recognize(byte[] data, int width, int height, String strSavePath);

    /** Entry for the scan screen: one NV21 frame, images saved under strSavePath. */
    public ResultData recognizeFrame(byte[] data, int width, int height, String strSavePath) {
        return recognize(data, width, height, strSavePath);
    }

    /** The NV21 preview frame as a bitmap, turned upright by the result's rotate angle. */
    protected Bitmap getRawPhoto(byte[] data, int width, int height, IDCardScan.Result result) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 90, out);
            Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
            if (bitmap == null || result == null || result.rotateAngle == 0) return bitmap;
            Matrix m = new Matrix();
            m.postRotate(result.rotateAngle);
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            if (turned != bitmap) bitmap.recycle();
            return turned;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String getDateAsName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    protected String getDateAsNameOriImg() {
        return getDateAsName() + "_ori";
    }

    protected String getDateAsNameTrimImg() {
        return getDateAsName() + "_trim";
    }

    /** Writes bitmap as JPEG to dir/name; false when it cannot be written. */
    protected boolean saveBitmap(String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) return false;
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
