/*
 * Converts an NV21 camera frame to packed ARGB ints, one per pixel. It uses BT.601 coefficients
 * and clamps each channel to 0–255.
 */
package com.minovel.bank.utils;

public class NV21ToARGBUtil {

    /** Converts a width x height NV21 frame to ARGB_8888 pixels (BT.601). */
    public int[] convertYUV420_NV21toARGB8888(byte[] data, int width, int height) {
        int size = width * height;
        int[] pixels = new int[size];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = data[j * width + i] & 0xff;
                // Each 2x2 pixel block shares one V,U pair in chroma row j/2 at the even column.
                // For width 4, pixel (3,1) gives size + 0*4 + 2.
                int uv = size + (j >> 1) * width + (i & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                // Alpha is always 0xff, so every pixel is opaque.
                pixels[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return pixels;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
