/*
 * Renders barcodes as ARGB_8888 bitmaps with the ZXing library: QR codes, optionally with a
 * centred logo, and CODE_128 barcodes. Each creator encodes the content into a BitMatrix, maps set
 * modules to opaque black and unset ones to opaque white in a row-major int array, and copies that
 * array into a new Bitmap. Logos are first resized by scaleLogo to fit a fifth of the code's size.
 * They are then either drawn over the finished code (createQrCode via overlayBitmap) or merged
 * pixel by pixel during rendering (createQrCodeWithLogo). createQrCode returns null on any
 * exception and createQrCodeWithLogo on a WriterException. The two MultiFormatWriter creators
 * return null on an IllegalArgumentException and let WriterException reach the caller.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码图片处理类
 */
public class QrBitmapUtils {

    /**
     * 生成二维码
     *
     * @param context    上下文
     * @param content    二维码内容
     * @param logo       logo图片,不传入则不显示logo
     * @param qr_width   二维码宽
     * @param qr_height  二维码高
     * @return 二维码图片, 异常时返回null
     */
    public static Bitmap createQrCode(Context context, String content, Bitmap logo, int qr_width, int qr_height) {
        try {
            // Null or empty content returns null before any encoding is attempted.
            if (content == null || "".equals(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level, which helps the code stay readable
            // while the logo covers its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qr_width, qr_height, hints);

            // The array is sized from the requested dimensions and only that region of the matrix
            // is read, with pixel (x, y) stored at index y * qr_width + x.
            int pixels[] = new int[qr_width*qr_height];
            for (int y = 0; y < qr_height; y++) {
                for (int x = 0; x < qr_width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qr_width + x] = COLOR_BLACK;
                    } else {
                        pixels[y * qr_width + x] = COLOR_WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(qr_width, qr_height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qr_width, 0, 0, qr_width, qr_height);
            // With a logo, the scaled logo is drawn over a copy of the finished code. When
            // overlayBitmap cannot compose them, the result is null or the plain code.
            return logo != null ? overlayBitmap(bitmap, scaleLogo(logo, qr_width, qr_height)) : bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * logo自适应二维码宽高
     *
     * @param logo 原始图片
     * @param qr_width 二维码宽
     * @param qr_height 二维码高
     * @return 适应后的logo图片
     */
    private static Bitmap scaleLogo(Bitmap logo, int qr_width, int qr_height) {
        if (logo == null) {
            return null;
        }
        Matrix matrix = new Matrix();

        // The scale keeps the aspect ratio and fits the logo into a fifth of the code's width and
        // height. A 500x500 code and a 200x100 logo give sx 0.5 and sy 1.0, so s is 0.5 and the
        // logo becomes 100x50. Smaller logos are enlarged the same way.
        float sx = (float) (1.0f * qr_width / 5 / logo.getWidth());
        float sy = (float) (1.0f * qr_height / 5 / logo.getHeight());
        float s = Math.min(sx, sy);
        matrix.postScale(s, s);

        // Filtering is on, so the resized logo is smoothed rather than sampled pixel by pixel.
        return Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
    }

    /**
     * 图片合成
     *
     * @param bitmap BackGroud Bitmap
     * @param logo ForeGround Bitmap
     * @return new Bitmap
     */
    private static Bitmap overlayBitmap(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // A zero-sized background yields null, while a zero-sized logo returns the background
        // unchanged.
        if (bmpWidth == 0 || bmpHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        // Composition draws into a new bitmap, so neither input is modified; an exception while
        // drawing makes the result null.
        Bitmap newbmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        try {
            // The logo is centred with integer division: a 500-wide code and a 100-wide logo put
            // the logo at x 200.
            Canvas canvas = new Canvas(newbmp);
            // draw bitmap in left-top
            canvas.drawBitmap(bitmap, 0, 0, null);
            // draw logo in center
            canvas.drawBitmap(logo, (bmpWidth - logoWidth) / 2, (bmpHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            newbmp = null;
        }

        return newbmp;
    }

    /**
     * 两种颜色
     */
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * Both colours are fully opaque, with alpha byte 0xFF.
     */
    private static final int COLOR_BLACK = 0xFF000000;

    /**
     * 创建一维码
     *
     * @param content 图片内容
     * @param width 图片宽度
     * @param height 图片高度
     * @return 生成的图片
     * @throws WriterException 异常
     */
    public static Bitmap createCode128Bitmap(String content, int width, int height) throws WriterException {
        Bitmap ruseltBitmap = null;
        BitMatrix matrix = null;
        try {
            // Null hints mean ZXing defaults. The matrix can be wider than requested when the
            // content needs more bars, so the bitmap takes the matrix's own size.
            matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height,  null);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the encoder gives null, while a WriterException
            // propagates to the caller.
            return ruseltBitmap;
        }

        int bitWidth = matrix.getWidth();
        int bitHeight = matrix.getHeight();
        int[] pixels = new int[bitWidth * bitHeight];
        for (int y = 0; y < bitHeight; y++) {
            // offset is the start of row y in the row-major pixel array.
            int offset = y * bitWidth;
            for (int x = 0; x < bitWidth; x++) {
                pixels[offset + x] = matrix.get(x,  y) ? COLOR_BLACK : COLOR_WHITE;
            }
        }

        ruseltBitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
        ruseltBitmap.setPixels(pixels, 0, bitWidth, 0, 0, bitWidth, bitHeight);
        return ruseltBitmap;
    }

    /**
     * 生成带有Logo的二维码
     *
     * @param qrString 二维码内容字符串
     * @param logo logo图片
     * @param width 最终生成的二维码的宽
     * @param height 最终生成的二维码的高
     * @return 生成的二维码图片
     */
    public static Bitmap createQrCodeWithLogo(String qrString, Bitmap logo, int width, int height) {
        try {
            // The logo is scaled first because its size sets the reserved centre box. A null logo
            // stays null and leaves both offsets at 0, which disables the logo branch below.
            logo = scaleLogo(logo, width, height);
            int offset_x = 0;
            int offset_y = 0;
            if (logo != null) {
                offset_x = (width - logo.getWidth()) / 2;
                // Example: a 500x500 code with a 100x50 scaled logo gives offsets 200 and 225.
                offset_y = (height - logo.getHeight()) / 2;
            }

            // 生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Only the character set is hinted here, so ZXing's default error-correction level
            // applies, unlike in createQrCode.
            BitMatrix matrix = new QRCodeWriter().encode(qrString, BarcodeFormat.QR_CODE, width, height, hints);

            int pixels[] = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Inside the logo box the logo's pixel is used; the box only applies when both
                    // offsets are non-zero.
                    if (offset_x != 0 && offset_y != 0 && (x >= offset_x && x < (logo.getWidth() + offset_x)) && (y >= offset_y && y < (logo.getHeight() + offset_y))) {
                        //该位置用于存放图片信息
                        int pixel = logo.getPixel(x - offset_x, y - offset_y);
                        // 如果是透明色则用二维码信息色替换
                        if (pixel == 0) {
                            // A pixel value of 0 is fully transparent, so those logo pixels take
                            // the code's module colour and let the code show through.
                            if (matrix.get(x, y)) {
                                pixel = COLOR_BLACK;
                            } else {
                                pixel = COLOR_WHITE;
                            }
                        }

                        pixels[y * width + x] = pixel;
                        continue;
                    }
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = COLOR_BLACK;
                    } else {
                        pixels[y * width + x] = COLOR_WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 生成普通二维码
     *
     * @param qrString 二维码内容字符串
     * @param width 最终生成的二维码的宽
     * @param height 最终生成的二维码的高
     * @return 生成的二维码图片
     */
    public static Bitmap createQrCodeBitmap(String qrString, int width, int height) throws WriterException {
        Bitmap ruseltBitmap = null;
        BitMatrix matrix;
        try {
            // The bitmap takes the matrix's actual size, which can exceed the requested one when
            // the content needs more modules.
            matrix = new MultiFormatWriter().encode(qrString, BarcodeFormat.QR_CODE, width, height,  null);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException gives null; WriterException, for example content too large
            // for a QR code, reaches the caller.
            return ruseltBitmap;
        }

        int bitWidth = matrix.getWidth();
        int bitHeight = matrix.getHeight();
        int[] pixels = new int[bitWidth * bitHeight];
        for (int y = 0; y < bitHeight; y++) {
            int offset = y * bitWidth;
            for (int x = 0; x < bitWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? COLOR_BLACK : COLOR_WHITE;
            }
        }

        ruseltBitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
        ruseltBitmap.setPixels(pixels, 0, bitWidth, 0, 0, bitWidth, bitHeight);
        return ruseltBitmap;
    }

}
