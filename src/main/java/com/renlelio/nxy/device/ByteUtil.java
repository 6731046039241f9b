/*
 * Copies a byte range by delegating to CryptoUtil2.subBytes.
 */
package com.renlelio.nxy.device;

/**
 * 字节数组截取
 */
public class ByteUtil {
    public static byte[] extractBytes(byte[] src, int begin, int count) {
        return CryptoUtil2.subBytes(src, begin, count);
    }
}
