/*
 * Keeps one process-wide sequence counter, shared by getTransactionPrefix and reset and guarded by
 * the class lock. The other helpers keep no state.
 */
package com.renlelio.nxy.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 证书SDK用到的字节与字符串小工具：交易流水前缀、截取、证书存储键、空参数检查
 */
public class CryptoUtil2 {
    private static int sequence = 0;

    /**
     * 交易流水号前缀：时间 + 4位顺序号，后面由调用方接随机数
     */
    public static synchronized String getTransactionPrefix() {
        // The counter wraps at 10000. The first call after class load or reset gives 0001, and the
        // call after 9999 gives 0000.
        sequence = (sequence + 1) % 10000;
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // The result has 18 characters: 14 for the time, then the sequence padded to 4, so
        // sequence 7 is written 0007.
        return time + String.format(Locale.US, "%04d", sequence);
    }

    /**
     * 重置流水顺序号
     */
    public static synchronized void reset() {
        sequence = 0;
    }

    /**
     * 取 src 从 begin 开始的 count 个字节（count 超出时截到末尾）
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        if (src == null) {
            return new byte[0];
        }
        // Clamps the length to what is left. With a 10-byte src, begin 8 and count 5, n is min(5,
        // 2) = 2. A count of zero or less gives an empty array.
        int n = Math.max(0, Math.min(count, src.length - begin));
        byte[] out = new byte[n];
        System.arraycopy(src, begin, out, 0, n);
        return out;
    }

    /**
     * 由用户、加密设备ID和应用组合出证书在本地的存储键
     */
    public static String buildCertKey(String first, String cipherDeviceId, String second) {
        // A null part appears as the text null in the key.
        return first + "_" + cipherDeviceId + "_" + second;
    }

    /**
     * 任一参数为 null 或空串时为 true
     */
    public static boolean hasEmpty(String[] params) {
        // An empty array gives false.
        for (String p : params) {
            if (p == null || p.length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return sb.toString();
    }
}
