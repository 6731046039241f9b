/*
 * Writes images and bundled assets to storage. saveCropBitmapFile decodes encoded image bytes,
 * cuts a fixed-proportion region out of them and saves it as a JPEG. Its file name comes from
 * pictureName, which appends the current date and a four-digit random suffix from getFourRandom.
 * saveBitmapFile writes an existing Bitmap to a given path, replacing any old file. The two init
 * methods copy a named asset into the app's cache or files directory: initLicenseFile always
 * replaces the copy, and initNCFile only creates it when absent.
 */
package com.minovel.idcard.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.Time;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class EtopStreamUtil {
    /**
     * 保存bitmap为文件
     *
     * @return 保存的文件地址
     */
    public String saveCropBitmapFile(byte[] imgData, String saveImagePath, String name) {
        // The path is set only once the output File object exists, so a failure while decoding or
        // cropping leaves the initial empty value as the result.
        Bitmap thumb = null;
        BufferedOutputStream bos = null;
        String filePath = "";
        try {
            thumb = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            // The crop drops 12% of the width on the left and 10% of the height on the top. Its
            // width is 1.25 times the image height and its height is 80% of it, so a 1600x800
            // image yields left 192, top 80, width 1000 and height 640.
            int middleLeft = (int) (thumb.getWidth() * 0.12);
            int middleTop = (int) (thumb.getHeight() * 0.1);
            int middleWidth = (int) (thumb.getHeight() * 1.25);
            int middleHeight = (int) (thumb.getHeight() * 0.8);

            thumb = Bitmap.createBitmap(thumb, middleLeft, middleTop,
                    middleWidth, middleHeight,
                    new Matrix(), false);

            // The target directory is not created here; it must already exist for createNewFile
            // and the stream to succeed.
            File file = new File(saveImagePath, pictureName(name));
            filePath = file.toString();
            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            return filePath;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                // Recycling frees the pixel memory of the cropped bitmap, so the caller gets only
                // the path, never the image.
                if (thumb != null) {
                    thumb.recycle();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return filePath;
    }

    /**
     * Builds name_YYYYMMDD_NNNN.jpg from local time, padding month and day to two digits. For
     * example, a name of front with month 3 and day 7 gives front_<year>0307_<four digits>.jpg.
     */
    public static String pictureName(String name) {
        Time t;
        StringBuilder sb;
        String fileDate;
        int month;
        int day;
        fileDate = name + "_";
        sb = new StringBuilder();
        sb.append(fileDate);
        t = new Time();
        t.setToNow(); // 取得系统时间。
        // The variable named month first carries the year and is then reused for the month, which
        // Time counts from zero, hence the +1 below.
        month = t.year;
        sb.append(month);
        month = (t.month) + 1;
        day = t.monthDay;
        if (month < 10) {
            sb.append("0" + month);
        } else {
            sb.append(month);
        }
        if (day < 10) {
            sb.append("0" + day + "_" + getFourRandom());
        } else {
            sb.append(day + "_" + getFourRandom());
        }
        sb.append(".jpg");
        return sb.toString();
    }

    /**
     * nextInt(10000) gives 0 to 9999, and the loop left-pads it with zeros to four characters, so
     * 42 becomes 0042 and 7 becomes 0007.
     */
    public static String getFourRandom() {
        String result;
        int randLength;
        Random rand = new Random();
        int randNum = rand.nextInt(10000);
        result = randNum + "";
        randLength = result.length();
        if (randLength < 4) {
            for (int i = 1; i <= 4 - randLength; i++) {
                result = "0" + result;
            }
        }
        return result;
    }

    /**
     * 将assets中的授权文件复制到缓存目录（已存在则覆盖）
     */

    public static void initLicenseFile(Activity activity, String licenseId) {
        AssetManager am = null;
        InputStream myInput;
        // Any earlier copy in the cache directory is deleted first, so the asset is written fresh
        // on every call.
        File NCPath = new File(activity.getCacheDir(), licenseId);
        if (NCPath.exists()) {
            NCPath.delete();
        }
        try {
            am = activity.getAssets();
            myInput = am.open(licenseId);
            OutputStream myOutput = new FileOutputStream(NCPath);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at end of stream. Errors are only
            // printed, so callers get no signal of failure.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 将assets中的文件复制到应用文件目录（仅在不存在时）
     */

    public static void initNCFile(Activity activity, String ncName) {
        AssetManager am = null;
        InputStream myInput;
        File NCPath = new File(activity.getFilesDir(), ncName);
        // Unlike initLicenseFile, an existing file in the files directory is left untouched and
        // the asset is not read at all.
        if (!NCPath.exists()) {
            try {
                am = activity.getAssets();
                myInput = am.open(ncName);
                OutputStream myOutput = new FileOutputStream(NCPath);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 保存bitmap为文件
     */
    public void saveBitmapFile(Bitmap bitmap, String filePath) {
        BufferedOutputStream bos = null;
        try {
            File file = new File(filePath);
            // An existing file is deleted and recreated, so the output always replaces old
            // content.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // The bitmap is recycled after a successful write, so callers must not draw or reuse
            // it after this method returns.
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }

            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
