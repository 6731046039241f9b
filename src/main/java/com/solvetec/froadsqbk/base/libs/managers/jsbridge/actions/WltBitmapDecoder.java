/*
 * Turns a wlt file into a 102×126 Bitmap through wltUtil.Wlt2Bmp, which fills a byte buffer with
 * three bytes per pixel. loadBitmap first probes by reflection that the class and method exist,
 * and returns null if they don't. It then calls the method directly and copies the pixel bytes
 * out. toArgbPixels repacks each triple into an opaque ARGB int and flips the rows vertically. A
 * negative return code from Wlt2Bmp also gives null.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions;

import android.graphics.Bitmap;

import com.est.usbdevice.wltUtil;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.FileUtils2;

import java.lang.reflect.Method;

public class WltBitmapDecoder {

    private static final String TAG = "d";

    /**
     * Returns the byte as an unsigned value from 0 to 255. For example, (byte)0xF3 gives 243
     * rather than -13, so sign extension cannot spill into higher bits.
     */
    private static int swapNibbles(byte b) {
        int h = (b >> 4) & 0xF;
        int l = b & 0xF;
        return (h << 4) + l;
    }

    /**
     * 通过反射调用 wltUtil#Wlt2Bmp
     */
    private static int callWlt2Bmp(byte[] wlt, byte[] rgbBuffer, String wltPath) throws Exception {
        Class<?> clazz = Class.forName("com.est.usbdevice.wltUtil");
        Method method = clazz.getMethod("Wlt2Bmp", byte[].class, byte[].class, String.class);
        method.setAccessible(true);
        Object object = clazz.newInstance();
        Integer flag = (Integer) method.invoke(object, wlt, rgbBuffer, wltPath);
        return flag;
    }

    public static Bitmap loadBitmap(String wltPath) {
        Bitmap wltBitmap = null;
        // 38556 = 102 × 126 × 3, one three-byte triple for each pixel of the image. Only that much
        // of the larger decode buffer is used.
        byte[] data = new byte[38556];

        byte[] buffer = new byte[40960];
        try {
            Class<?> clazz = Class.forName("com.est.usbdevice.wltUtil");
            // Catching Throwable also covers NoClassDefFoundError when the library is absent, so
            // the direct call below runs only after this probe passes.
            clazz.getMethod("Wlt2Bmp", byte[].class, byte[].class, String.class);
        } catch (Throwable throwable) {
            SQLog.e(TAG, "no method wltUtil#Wlt2Bmp", throwable);
            return  wltBitmap;
        }


        byte[] wltdata = FileUtils2.readFileBytes(wltPath);
        // A negative rev means decoding failed, and the method then returns null even though the
        // copy below still runs.
        int rev = new wltUtil().Wlt2Bmp(wltdata, buffer, "123456");
        System.arraycopy(buffer, 0, data, 0, 38556);

        if (rev >= 0) {
            wltBitmap = toBitmap(data, 102, 126);
        }

        return wltBitmap;
    }


    private static int[] toArgbPixels(byte[] imgdata, int w, int h) {
        int[] pixels = null;
        // Empty input yields null, which toBitmap turns into a null Bitmap.
        if (imgdata.length == 0) {
            return pixels;
        }

        // The array is sized by triples: 38556 / 3 = 12852 = 102 × 126 pixels.
        pixels = new int[imgdata.length / 3];
        for(int i = 0; i < h; ++i) {
            int off = i * w;

            for(int j = 0; j < w; ++j) {
                // 解析出 RGB分量
                int idx = (off  + j) * 3;
                int r = imgdata[idx];
                int g = imgdata[idx + 1];
                int b = imgdata[idx + 2];

                r = swapNibbles((byte) r);
                g = swapNibbles((byte) g);
                b = swapNibbles((byte) b);

                // Alpha is fixed at 0xFF. The first byte of each triple lands in bits 16–23, the
                // second in bits 8–15, and the third in bits 0–7.
                int pixelARGB = ((0xFF) << 24) | (b) | (g << 8) | (r << 16);
                // 行序上下翻转
                pixels[(h - i - 1) * w + j] = pixelARGB;
            }
        }
        return pixels;
    }

    private static Bitmap toBitmap(byte[] imgdata, int w, int h) {
        Bitmap bitmap = null;
        int[] pixels = toArgbPixels(imgdata, w, h);
        if (pixels == null) {
            return bitmap;
        }
        // A stride of w means the rows are packed with no padding, matching toArgbPixels.
        bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
}
