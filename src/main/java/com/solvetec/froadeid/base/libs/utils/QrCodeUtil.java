/*
 * Renders strings as Android bitmaps with ZXing, producing QR codes with or without a centered
 * logo and CODE_128 barcodes. Each encoder turns the content into a BitMatrix, maps set modules to
 * opaque black and clear ones to opaque white in a row-major int array (index y*width+x), and
 * copies that into an ARGB_8888 bitmap. Logo variants first shrink the logo with getScaleLogo to
 * fit one fifth of the code's width and height. createQRImage then draws it on top through
 * addLogo, while encodeQRBitmap and encodeQRBitmapDeleteWhite blend it in pixel by pixel. Encoding
 * failures caught by a method return null.
 */
package com.solvetec.froadeid.base.libs.utils;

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

public class QrCodeUtil {
    /**
     * Both colours are opaque ARGB (alpha FF): set modules become BLACK and clear modules become
     * WHITE.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Returns null for a missing or zero-sized code. For a missing or zero-sized logo it returns
     * the input code bitmap itself, with no copy.
     */
    private static Bitmap addLogo(Bitmap qrBitamp, Bitmap logoBitmap) {
        Bitmap outBitmap = null;
        if (null == qrBitamp) {
            return outBitmap;
        }
        if (null == logoBitmap) {
            return qrBitamp;
        }
        int qrBitmapWidth = qrBitamp.getWidth();
        int qrBitmapHeight = qrBitamp.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return outBitmap;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitamp;
        }
        // The code is copied into a new bitmap and the logo is drawn at the centering offset: a
        // 300x300 code with a 60x60 logo puts it at (120,120). A logo larger than the code gets
        // negative offsets and is clipped.
        outBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(outBitmap);
            canvas.drawBitmap(qrBitamp, 0, 0, null);
            canvas.drawBitmap(logoBitmap,
                    (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2,
                    null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            outBitmap = null;
        }
        return outBitmap;
    }

    public static Bitmap createQRImage(Context context, String url, Bitmap qrLogo, int qrWidth, int qrHeight) {
        Bitmap outBitmap = null;
        try {
            // An empty or null URL yields null before any encoding.
            if (url == null || "".equals(url)) {
                return outBitmap;
            }
            Map<EncodeHintType, Object> hints =
                    new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level, which helps the code stay readable
            // when the logo covers its center.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix qrBitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, qrWidth,
                    qrHeight, hints);
            // The array is filled row by row over exactly the requested qrWidth x qrHeight,
            // matching the stride qrWidth passed to setPixels.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (qrBitMatrix.get(x, y)) {
                        pixels[y * qrWidth + x] = BLACK;
                    } else {
                        pixels[y * qrWidth + x] = WHITE;
                    }
                }
            }
            outBitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);
            outBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            // The logo is scaled to at most a fifth of each side and then centered on top of the
            // finished code.
            if (null != qrLogo) {
                Bitmap tmpQrLogo = getScaleLogo(qrLogo, qrWidth, qrHeight);
                outBitmap = addLogo(outBitmap, tmpQrLogo);
            }
        } catch (Exception e) {
            outBitmap = null;
        }
        return outBitmap;
    }

    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // ZXing gives the rectangle as [left, top, width, height] of the set modules. A region one
        // module wider and taller is copied from its top-left: [10,10,280,280] becomes a 281x281
        // matrix read from (10,10).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * 一维码生成
     *
     * @return 一维码bitmap
     */
    public static Bitmap encodeAsBarBitmap(String contents, int desiredWidth,
                                           int desiredHeight) throws WriterException {
        Bitmap bitmap = null;
        BitMatrix result = null;
        try {
            // CODE_128 is encoded with no hints. Content the writer rejects with
            // IllegalArgumentException yields null, while a WriterException reaches the caller.
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128,
                    desiredWidth, desiredHeight, null);
        } catch (IllegalArgumentException iae) {
            return bitmap;
        }
        // The bitmap takes the matrix's own dimensions, not desiredWidth and desiredHeight, so it
        // matches whatever size the writer produced.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 二维码生成
     *
     * @return 二维码bitmap
     */
    public static Bitmap encodeAsQRBitmap(String contents, int desiredWidth,
                                          int desiredHeight) throws WriterException {
        Bitmap bitmap = null;
        BitMatrix result = null;
        try {
            // No hints are passed, so the writer's default character set and error correction
            // apply; the rest mirrors the barcode path.
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, desiredWidth, desiredHeight, null);
        } catch (IllegalArgumentException iae) {
            return bitmap;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 获取缩放后的Logo缓存
     *
     */
    private static Bitmap getScaleLogo(Bitmap logoBitmap, int qrWidth, int qrHeight) {
        if (null == logoBitmap) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Each side's factor fits the logo into a fifth of that side, and the smaller factor is
        // used for both axes to keep the aspect ratio. For a 300x300 code and a 200x100 logo, sx
        // is 0.3 and sy is 0.6, so both become 0.3 and the logo becomes 60x30.
        float sx = (float) 1.0 * qrWidth / 5 / logoBitmap.getWidth();
        float sy = (float) 1.0 * qrHeight / 5 / logoBitmap.getHeight();
        if (sx < sy) {
            sy = sx;
        } else {
            sx = sy;
        }
        matrix.postScale(sx, sy);
        // The last argument true turns on filtering while scaling.
        Bitmap nBitmap = Bitmap.createBitmap(logoBitmap, 0, 0,
                logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
        return nBitmap;
    }

    /**
     * 携带logo的二维码生成
     */
    public static Bitmap encodeQRBitmap(String contents, Bitmap logo,
                                        int widthPix, int heightPix) {
        Bitmap bitmap = null;
        try {
            Bitmap logoSrc = getScaleLogo(logo, widthPix, heightPix);
            int srcWidth = 0;
            int srcHeight = 0;
            int halfW = 0;
            int halfH = 0;
            if (logoSrc != null) {
                srcWidth = logoSrc.getWidth();
                srcHeight = logoSrc.getHeight();

                // These offsets center the logo: a 60x60 logo on 300x300 gives 120, so the logo
                // covers x and y 120 to 179.
                halfW = (widthPix - srcWidth) / 2;
                halfH = (heightPix - srcHeight) / 2;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writter = new QRCodeWriter();
            BitMatrix matrix = writter.encode(contents, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hst);
            int[] pixelsSrc = new int[widthPix * heightPix];
            int color = 0;
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {

                    // Both offsets stay 0 when there is no logo, so every pixel takes its module
                    // colour.
                    if (halfW == 0 || halfH == 0) {
                        if (matrix.get(x, y)) {
                            color = BLACK;
                        } else {
                            color = WHITE;
                        }
                        pixelsSrc[y * widthPix + x] = color;
                        continue;
                    }
                    //处理二维码部分和logo区

                    if (x < halfW || x >= srcWidth + halfW || y < halfH
                            || y >= srcHeight + halfH) {
                        if (matrix.get(x, y)) {
                            color = BLACK;
                        } else {
                            color = WHITE;
                        }
                    } else {
                        //通过像素取色取得logo原图对应点的颜色
                        int pxColor = logoSrc.getPixel(x - halfW, y - halfH);
                        // Only a pixel of exactly 0 (fully transparent black) shows the module
                        // colour underneath. Any other logo pixel, even a partly transparent one,
                        // replaces the module.
                        if (pxColor == 0) {
                            if (matrix.get(x, y)) {
                                pxColor = BLACK;
                            } else {
                                pxColor = WHITE;
                            }
                        }
                        color = pxColor;
                    }

                    pixelsSrc[y * widthPix + x] = color;
                }
            }
			/*
			 * 生成最终的二维码图片
			 */
            bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixelsSrc, 0, widthPix, 0, 0, widthPix, heightPix);
        } catch (WriterException e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 去掉二维码白边后的logo与二维码合成
     */
    public static Bitmap encodeQRBitmapDeleteWhite(String contents, Bitmap logo,
                                                   int widthPix, int heightPix) {
        Bitmap bitmap = null;
        try {
            // The offsets are computed from the requested size. The trim below changes widthPix
            // and heightPix, but not these offsets.
            Bitmap logoSrc = getScaleLogo(logo, widthPix, heightPix);
            int srcWidth = 0;
            int srcHeight = 0;
            int halfW = 0;
            int halfH = 0;
            if (logoSrc != null) {
                srcWidth = logoSrc.getWidth();
                srcHeight = logoSrc.getHeight();
                halfW = (widthPix - srcWidth) / 2;
                halfH = (heightPix - srcHeight) / 2;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writter = new QRCodeWriter();
            BitMatrix initBitMatrix = writter.encode(contents, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hst);
            // After trimming, widthPix and heightPix take the trimmed size, so the pixel array and
            // the final bitmap are smaller than requested.
            BitMatrix matrix = deleteWhite(initBitMatrix);// 删除白边
            widthPix = matrix.getWidth();
            heightPix = matrix.getHeight();
            int[] pixelsSrc = new int[widthPix * heightPix];
            int color;
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (halfW == 0 || halfH == 0) {
                        if (matrix.get(x, y)) {
                            color = BLACK;
                        } else {
                            color = WHITE;
                        }
                        pixelsSrc[y * widthPix + x] = color;
                        continue;
                    }
                    //处理二维码部分和logo区
                    if (x < halfW || x >= srcWidth + halfW || y < halfH
                            || y >= srcHeight + halfH) {
                        if (matrix.get(x, y)) {
                            color = BLACK;
                        } else {
                            color = WHITE;
                        }
                    } else {
                        //通过像素取色取得logo原图对应点的颜色
                        int pxColor = logoSrc.getPixel(x - halfW, y - halfH);
                        // The same transparency rule applies: only a fully zero logo pixel lets
                        // the module colour through.
                        if (pxColor == 0) {
                            if (matrix.get(x, y)) {
                                pxColor = BLACK;
                            } else {
                                pxColor = WHITE;
                            }
                        }
                        color = pxColor;
                    }

                    pixelsSrc[y * widthPix + x] = color;
                }
            }
			/*
			 * 生成最终的二维码图片
			 */
            bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixelsSrc, 0, widthPix, 0, 0, widthPix, heightPix);
        } catch (WriterException e) {
            // As in encodeQRBitmap, only WriterException becomes null.
            bitmap = null;
        }

        return bitmap;
    }
}
