/*
 * Reads cache files from app storage or the APK assets, hashes them with MD5, and deletes
 * directory trees. The stream helpers swallow every exception and return null, so callers must
 * null-check. The MD5 helpers pass those streams to fileStreamMd5 and close them afterwards.
 */
package com.brinevik.h5cache.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.elvitro.FilterUtil;

import com.brinevik.mbank.util.security.HexUtil;
import com.brinevik.mbank.util.security.SafeCloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class H5CacheFileTool {

    static final boolean gFileEncrypt = false;

    /**
     * Returns null for a missing asset or any open failure. The caller must close the stream.
     */
    public static InputStream assetsCacheFileInputStream(Context context, String filename) {
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
        } catch (Exception e) {
        }
        return is;
    }

    public static InputStream cacheFileInputStream(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * FileOutputStream truncates an existing file. The method returns null if the file cannot be
     * opened.
     */
    public static OutputStream cacheFileOutputStream(File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
        } catch (Exception e) {
        }
        return os;
    }

    /**
     * Returns null when the file is missing, is not a regular file, or cannot be read. If the
     * stream is null, the exception this causes is caught and null is returned. The stream is
     * always closed in finally.
     */
    public static String cacheFileMd5(File file) {
        String result = null;
        InputStream in = null;
        if (file != null && file.exists() && file.isFile()){
            try {
                in= cacheFileInputStream(file);
                result = fileStreamMd5(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SafeCloseUtils.close(in);
            }
        }
        return result;
    }

    /**
     * 计算assets目录下文件的md5码
     * @param context
     * @param filename assets目录下文件的相对路径
     * @return
     */
    public static String cacheAssetFileMd5(Context context,String filename) {
        String result = null;
        InputStream in = null;
        // An empty name returns null without touching assets.
        if (!TextUtils.isEmpty(filename)){
            try {
                in= assetsCacheFileInputStream(context,filename);
                result = fileStreamMd5(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SafeCloseUtils.close(in);
            }
        }
        return result;
    }

    /**
     * Reads 10240-byte chunks until read returns no more bytes, then returns the HexUtil encoding
     * of the 16-byte digest. The caller owns and closes the stream.
     */
    public static String fileStreamMd5(InputStream inputStream) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[10240];
        int c;
        while ((c = inputStream.read(buffer)) > 0) {
            md5.update(buffer,0,c);
        }
        byte digestBytes[] = md5.digest();
        String result = HexUtil.encode(digestBytes);
        md5.reset();

        return result;
    }

    /**
     * Deletes files recursively but leaves every directory in place, including filepath itself, so
     * only an emptied tree remains. A missing path or non-directory returns true.
     */
    public static boolean deleteDirectory(String filepath) {
        File file = new File(FilterUtil.filterPath(filepath));
        if (file.exists() && file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.exists()) {
                    if (f.isFile()) {
                        if (!f.delete()) {
                            // Stops at the first file that cannot be deleted, so files visited
                            // earlier are already gone.
                            return false;
                        }
                    } else {
                        deleteDirectory(f.getAbsolutePath());
                    }
                }
            }
        }
        return true;
    }
}
