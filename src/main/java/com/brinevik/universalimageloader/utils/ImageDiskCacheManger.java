/*
 * Holds the image disk-cache directory path in one lazily created instance and derives cache keys
 * from image URIs. The path is read from memory first and, when that is empty, from shared
 * preferences under DISKCACHE_PATH. setDiskCachePath fills the path only while that lookup is
 * still empty, while createDefaultDiskCache always overwrites it with an images folder under the
 * app's disk cache directory. Keys are the MD5 of the URI's bytes, written in base 36.
 */
package com.brinevik.universalimageloader.utils;

import android.content.Context;

import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片DiskCache管理类
 */
public class ImageDiskCacheManger {
    private static volatile ImageDiskCacheManger singleton = null;
    private String diskCachePath = "";// 图片cache存储路径
    public final static String DISKCACHE_PATH = "DISKCACHE_PATH";

    private ImageDiskCacheManger() {
    }

    public static ImageDiskCacheManger getInstance() {
        if (null == singleton) {
            synchronized (ImageDiskCacheManger.class) {
                if (null == singleton) {
                    singleton = new ImageDiskCacheManger();
                }
            }
        }
        return singleton;
    }

    public String getDiskCachePath() {
        // The preference value is cached in the field, so once a non-empty path is held, later
        // changes to the stored preference are not seen.
        diskCachePath = StringUtil.isNotEmpty(diskCachePath) ? diskCachePath
                : SharedPreferenceUtil.getInfoFromShared(DISKCACHE_PATH);
        return diskCachePath;
    }

    /**
     * 仅在尚未设置路径时使用传入路径
     */
    public void setDiskCachePath(final String diskCachePath) {
        if (StringUtil.isEmpty(getDiskCachePath())) {
            this.diskCachePath = diskCachePath;
        }
    }

    public void createDefaultDiskCache(Context context) {
        diskCachePath = FileUtil.getDiskCachePath(context) + File.separator
                + "images";
    }

    public String getFileCacheKey(String imageuri) {
        return generate(imageuri);
    }

    private static final int RADIX = 10 + 26; // 10 digits + 26 letters

    private static final String HASH_ALGORITHM = "MD5";

    public String generate(String imageUri) {
        byte[] md5 = getMD5(imageUri.getBytes());
        // The 16-byte digest is read as a signed number and abs makes it non-negative; its
        // magnitude is at most 2^127, so the key has at most 25 base-36 digits (0-9, then a-z).
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(RADIX);
    }

    private byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }
}
