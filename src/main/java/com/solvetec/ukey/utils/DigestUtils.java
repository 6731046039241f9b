/*
 * Computes SHA-256 and SHA-1 digests of a byte array with the platform MessageDigest, as two
 * independent static helpers that share no state.
 */
package com.solvetec.ukey.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * 利用java原生的摘要实现SHA256摘要
     *
     * @param dataBytes 需要计算摘要的内容
     * @return 生成2进制数据
     */
    public static byte[] sha256(byte[] dataBytes) {
        // Null or empty input returns null rather than the digest of zero bytes, so callers must
        // check for null.
        if (dataBytes == null || dataBytes.length == 0) {
            return null;
        }
        byte[] resultBytes = null;
        // 指定摘要算法为SHA256
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(dataBytes);
            resultBytes = md.digest();// 获得摘要
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 返回摘要数据
        return resultBytes;
    }

    public static byte[] sha1(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] resultBytes = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            resultBytes = md.digest(); // 获得sha1结果

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return resultBytes;
    }
}
