package com.minovel.idcard.utils;

/**
 * NV21 frame helpers for the scan screens: a full Y plane followed by interleaved V/U pairs at
 * half resolution in both directions.
 */
public class NV21Util {

    /** Rotates a width x height NV21 frame clockwise by 90 degrees; the result is height wide. */
    public static byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        int frame = imageWidth * imageHeight;
        for (int x = 0; x < imageWidth; x += 2) {
            for (int y = imageHeight / 2 - 1; y >= 0; y--) {
                yuv[i++] = data[frame + y * imageWidth + x];
                yuv[i++] = data[frame + y * imageWidth + x + 1];
            }
        }
        return yuv;
    }

    /** Cuts the cropWidth x cropHeight window at (left, top) out of a width x height NV21 frame. */
    public static byte[] cropNV21(byte[] src, int width, int height, int left, int top, int cropWidth, int cropHeight) {
        left &= ~1;
        top &= ~1;
        byte[] dst = new byte[cropWidth * cropHeight * 3 / 2];
        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(src, (top + row) * width + left, dst, row * cropWidth, cropWidth);
        }
        int srcUv = width * height + top / 2 * width + left;
        int dstUv = cropWidth * cropHeight;
        for (int row = 0; row < cropHeight / 2; row++) {
            System.arraycopy(src, srcUv + row * width, dst, dstUv + row * cropWidth, cropWidth);
        }
        return dst;
    }
}
