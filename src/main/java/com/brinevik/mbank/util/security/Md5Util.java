/*
 * Computes MD5 digests rendered as hex through HexUtil, either of a string's UTF-8 bytes or of a
 * file's bytes read in 8 KB chunks. Both paths take a fresh MessageDigest from newDigest, and the
 * file path closes its stream through SafeCloseUtils whether reading succeeded or not.
 */
package com.brinevik.mbank.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex: of a string (cache file names) and of a file (download checks).
 */
public class Md5Util {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        // A new digest per call, since a MessageDigest keeps state between updates and so cannot
        // be shared between calls or threads.
        MessageDigest digest = newDigest();
        return HexUtil.encode(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return the file's MD5, or null when it cannot be read
     */
    public static String fileMd5(File file) {
        // Directories and missing paths give null without opening a stream.
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Only the first n bytes of the buffer hold new data on each read, so the update takes
            // that count.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return HexUtil.encode(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure; in is still null when the FileInputStream
            // constructor threw, which close accepts.
            SafeCloseUtils.close(in);
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
