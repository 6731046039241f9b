/*
 * Small helpers for building requests: random strings and ids, the signing certificate bytes of an
 * installed package, SHA-256 hex digests, gzip compression and a network-URL check. Failures
 * become fallback values instead of exceptions: an empty array, an empty string or null, depending
 * on the helper.
 */
package com.unionpay.mobile.device.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public final class CodeUtils {

    /**
     * 62 characters: digits, then lower-case and upper-case letters.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index from 0 to 61, so each character is equally likely; a
            // length of 0 returns an empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String uniqueId() {
        // A random UUID with its four hyphens removed, leaving 32 lower-case hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 应用签名证书的字节，取不到时为空 */
    public static byte[] getSignature(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // Only the first certificate is returned; a package that is not installed, or one
            // without signatures, gives an empty array.
            return signatures == null || signatures.length == 0 ? new byte[0] : signatures[0].toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** SHA-256摘要的十六进制串 */
    public static String digest(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                // %02x keeps leading zeros, so byte 0x0a becomes 0a and a successful result is
                // always 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] gzip(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(text.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so the bytes must be taken only after
            // close.
            gz.close();
            return out.toByteArray();
        } catch (Exception e) {
            // Null text or an I/O failure gives null.
            return null;
        }
    }

    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
