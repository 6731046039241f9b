/*
 * Identifies image formats by comparing a stream's first bytes with fixed signature tables, and
 * crops images to a target aspect ratio. getImageMimeType reads up to four bytes and returns a
 * MIME string such as "image/PNG", or an empty string when nothing matches. getImageFileMimeType
 * wraps it for a path, opening and closing the stream. getScaledImagePath keeps the source width
 * and cuts a band whose height follows the maxHeight to maxWidth ratio. It saves that band as JPEG
 * next to the source with a "_scaleHeight" suffix and returns its path, falling back to the source
 * path whenever no crop is made.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageTypeUtils {
    public static final byte[] bmpMagic = "BM".getBytes();

    public static final byte[] gifMagic = "GIF".getBytes();

    public static final byte[] pngMagic = new byte[]{-119, 80, 78, 71};

    public static final byte[] tiffLittleEndianMagic = new byte[]{73, 73, 42};

    public static final byte[] tiffBigEndianMagic = new byte[]{77, 77, 42};

    public static final byte[] jpegJfifMagic = new byte[]{-1, -40, -1, -32};

    public static final byte[] jpegExifMagic = new byte[]{-1, -40, -1, -31};

    public ImageTypeUtils() {
    }

    public static String getImageMimeType(InputStream mInputStream) throws IOException {
        String mimeType = "";
        byte[] bytesToCheck = new byte[4];
        // A single read decides which checks run. A count of 4 tries the four-byte signatures
        // first, 3 starts at the three-byte ones, and 2 tests only the two-byte one. A count of 1,
        // 0 or -1 (end of stream) leaves the result empty. Each case compares only as many bytes
        // as its own length.
        int bytesCount = mInputStream.read(bytesToCheck);
        // 未匹配时继续检查更短的文件头
        switch(bytesCount) {
            case 4:
                if (pngMagic[0] == bytesToCheck[0] && pngMagic[1] == bytesToCheck[1] && pngMagic[2] == bytesToCheck[2] && pngMagic[3] == bytesToCheck[3]) {
                    mimeType = "image/PNG";
                } else if (jpegJfifMagic[0] == bytesToCheck[0] && jpegJfifMagic[1] == bytesToCheck[1] && jpegJfifMagic[2] == bytesToCheck[2] && jpegJfifMagic[3] == bytesToCheck[3]) {
                    mimeType = "image/JPEG";
                } else if (jpegExifMagic[0] == bytesToCheck[0] && jpegExifMagic[1] == bytesToCheck[1] && jpegExifMagic[2] == bytesToCheck[2] && jpegExifMagic[3] == bytesToCheck[3]) {
                    mimeType = "image/JPEG";
                }
                if (!mimeType.isEmpty()) {
                    break;
                }
            case 3:
                if (gifMagic[0] == bytesToCheck[0] && gifMagic[1] == bytesToCheck[1] && gifMagic[2] == bytesToCheck[2]) {
                    mimeType = "image/GIF";
                } else if (tiffLittleEndianMagic[0] == bytesToCheck[0] && tiffLittleEndianMagic[1] == bytesToCheck[1] && tiffLittleEndianMagic[2] == bytesToCheck[2]) {
                    mimeType = "image/TIFF";
                } else if (tiffBigEndianMagic[0] == bytesToCheck[0] && tiffBigEndianMagic[1] == bytesToCheck[1] && tiffBigEndianMagic[2] == bytesToCheck[2]) {
                    mimeType = "image/TIFF";
                }
                if (!mimeType.isEmpty()) {
                    break;
                }
            case 2:
                if (bmpMagic[0] == bytesToCheck[0] && bmpMagic[1] == bytesToCheck[1]) {
                    mimeType = "image/BMP";
                }
                break;
        }

        return mimeType;
    }

    public static String getImageFileMimeType(String imageFilePath) {
        InputStream mInputStream = null;

        String mimeType;
        try {
            mInputStream = new FileInputStream(imageFilePath);
            mimeType = getImageMimeType(mInputStream);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            mimeType = "";
            return mimeType;
        } finally {
            try {
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (IOException ignored) {
            }

        }

        return mimeType;
    }

    public static String getScaledImagePath(String imagePath, int maxWidth, int maxHeight, int gravity) {
        String scaledImagePath = imagePath;
        File scaledImageFile = new File(imagePath + "_scaleHeight");
        // An existing crop file is returned without decoding, whatever maxWidth, maxHeight and
        // gravity are on this call.
        if (scaledImageFile.exists() && scaledImageFile.isFile()) {
            scaledImagePath = scaledImageFile.getAbsolutePath();
        } else {
            Bitmap source = null;
            Bitmap scaledBitmap = null;

            try {
                source = BitmapFactory.decodeFile(imagePath);
                // decodeFile returns null for a file it cannot read or decode; the source path is
                // then returned unchanged.
                if (source == null) {
                    return scaledImagePath;
                }
                int srcWidth = source.getWidth();
                int srcHeight = source.getHeight();
                // Simplifies to maxHeight * srcWidth / maxWidth, truncated. Example: maxWidth 750,
                // maxHeight 300 and a 1500×1000 source give 300 / 0.5 = 600, so a 1500×600 band is
                // cut; with gravity 17 it starts at (1000 − 600) / 2 = 200.
                double scale = maxHeight / ((double)maxWidth / ((double)srcWidth * 1.0D));
                int toHeight = (int)scale;
                // A target taller than the source cannot be cut from it, so no file is written and
                // the source path is returned.
                if (toHeight > srcHeight) {
                    BitmapUtil2.recycleBitmap(source);
                    return scaledImagePath;
                }
                // 48/17/80 对应 Gravity.TOP/CENTER/BOTTOM
                int cutoffY;
                if (gravity == 48) {
                    cutoffY = 0;
                } else if (gravity == 17) {
                    cutoffY = (srcHeight - toHeight) / 2;
                } else if (gravity == 80) {
                    cutoffY = srcHeight - toHeight;
                } else {
                    cutoffY = 0;
                }

                scaledBitmap = Bitmap.createBitmap(source, 0, cutoffY, srcWidth, toHeight);
                BitmapUtil2.recycleBitmap(source);
                BitmapUtil2.saveAsJpeg(scaledBitmap, scaledImageFile);
                scaledImagePath = scaledImageFile.getAbsolutePath();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (OutOfMemoryError e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                BitmapUtil2.recycleBitmap(source);
                BitmapUtil2.recycleBitmap(scaledBitmap);
            }
        }

        return scaledImagePath;
    }
}
