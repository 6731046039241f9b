/*
 * Renders a 19-digit payment number as a QR code with a red logo and as a CODE-128 bar code, then
 * reads both back with ZXing. decode copies a bitmap's ARGB pixels into a luminance source and
 * binarises them. It then restricts MultiFormatReader to the one expected format, so a pass proves
 * the image is of that symbology.
 */
package com.brinevik.common.zxing.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** The payment-code images: the QR (with the bank logo over its centre) and the CODE-128 read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeCreateUtilTest {

    private static String decode(Bitmap bitmap, BarcodeFormat format) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The stride equals the width, so row y starts at index y × w in the array.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader search more thoroughly, and POSSIBLE_FORMATS keeps it from
        // reporting any other symbology.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    @Test
    public void qrWithLogoAndBarcodeReadBack() throws Exception {
        String code = "6251234567890123456";
        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap qr = BarcodeCreateUtil.createBarcodeWithLogo(logo, code, 400, 400);
        assertEquals(400, qr.getWidth());
        // Pixel (200,200) is the centre of the 400 by 400 image, so it must show the logo's red
        // and not a QR module.
        assertEquals(Color.RED, qr.getPixel(200, 200));
        assertEquals(code, decode(qr, BarcodeFormat.QR_CODE));

        // A 600 by 160 strip for the same number; decoding it as CODE-128 must return the text
        // unchanged.
        Bitmap one = BarcodeCreateUtil.createOneDCode(code, 600, 160);
        assertEquals(code, decode(one, BarcodeFormat.CODE_128));
    }
}
