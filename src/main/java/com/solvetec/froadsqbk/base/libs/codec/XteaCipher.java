/*
 * Encrypts and decrypts byte arrays with a TEA-family cipher that mixes every 32-bit word of the
 * whole buffer in each round. xteaEncrypt and xteaDecrypt turn data and key into little-endian int
 * arrays with bytesToInts, run encryptInts or decryptInts on them in place, and turn the result
 * back with intsToBytes. No length word is added, so data not a multiple of four bytes comes back
 * zero-padded to whole words. The key must give at least four ints, because key indexes reach 3.
 */
package com.solvetec.froadsqbk.base.libs.codec;

/**
 * The Class XteaCipher.
 */
public class XteaCipher {

    /**
     * Added once per round by encryption; decryption starts from rounds times DELTA and subtracts
     * it down to zero.
     */
    private final static int DELTA = 0x9e3779b9;

    /**
     * xtea加密
     *
     * @param buf 要加密的数据
     * @param key xtea秘钥
     * @return
     */
    public static byte[] xteaEncrypt(final byte[] buf, final byte[] key) {
        return buf.length != 0 ? intsToBytes(encryptInts(bytesToInts(buf, false), bytesToInts(key, false)), false) : buf;
    }

    /**
     * xtea解密
     *
     * @param buf 要解密的数据
     * @param key xtea秘钥
     * @return
     */
    public static byte[] xteaDecrypt(final byte[] buf, final byte[] key) {
        return buf.length != 0 ? intsToBytes(decryptInts(bytesToInts(buf, false), bytesToInts(key, false)), false) : buf;
    }

    /**
     * xtea加密整型数组（原地修改）
     *
     * @param v 数据
     * @param k 秘钥
     * @return
     */
    public static int[] encryptInts(final int[] v, final int[] k) {
        int n = v.length;
        // Short arrays get more rounds: 2 words give 32, 4 words give 19.
        int rounds = 52 / n + 6;
        int y, z = v[n - 1], sum = 0, e;
        do {
            sum += DELTA;
            // Bits 2-3 of sum, XORed with p & 3, pick one of key words 0..3.
            e = (sum >>> 2) & 3;
            for (int p = 0; p < n - 1; p++) {
                y = v[p + 1];
                // Each word mixes its already-updated left neighbour z and its next word y, so a
                // change spreads through the array.
                z = v[p] += ((z ^ k[e ^ (p & 3)]) + (y ^ sum)) ^ ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
            }
            y = v[0];
            z = v[n - 1] += ((k[e ^ (n - 1 & 3)] ^ z) + (y ^ sum)) ^ ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
        } while (--rounds > 0);
        return v;
    }

    /**
     * xtea解密整型数组（原地修改）
     *
     * @param w 数据
     * @param k 秘钥
     * @return
     */
    public static int[] decryptInts(final int[] w, final int[] k) {
        int n = w.length;
        // Starts at the final encryption sum; int overflow wraps the same both ways, so sum
        // returns to 0 after the same number of rounds.
        int z = w[n - 1], y = w[0], sum = (52 / n + 6) * DELTA, e;
        int p;
        do {
            e = (sum >>> 2) & 3;
            // Walks the words backwards, undoing the encryption steps in reverse order.
            for (p = n - 1; p > 0; p--) {
                z = w[p - 1];
                y = w[p] -= ((y ^ sum) + (z ^ k[e ^ (p & 3)])) ^ ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
            }
            z = w[n - 1];
            // The loop leaves p at 0, so this undoes word 0's step with key index e ^ 0, as
            // encryption used.
            y = w[0] -= ((k[e ^ (p & 3)] ^ z) + (y ^ sum)) ^ ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
        } while ((sum -= DELTA) != 0);
        return w;
    }

    /**
     * 将字节数组按小端（低前高后）转换为整型数组，余位补0
     *
     * @param data 字节数组
     * @param includeLength 是否在末尾附加原始长度
     * @return
     */
    public static int[] bytesToInts(final byte[] data, final boolean includeLength) {
        int[] out;
        if ((data.length & 0x03) == 0)
            out = new int[(data.length >>> 2) + (includeLength ? 1 : 0)];
        else
            out = new int[(data.length >>> 2) + 1 + (includeLength ? 1 : 0)];
        if (includeLength) out[out.length - 1] = data.length;
        // Byte i goes into word i/4 at bit shift (i mod 4) * 8; e.g. 5 bytes fill 2 words and the
        // last one is zero-filled above its first byte.
        for (int i = 0, shift = 0, len = data.length; i < len; i++, shift = (i & 0x03) << 3)
            out[i >>> 2] |= (data[i] & 0x000000FF) << shift;
        return out;
    }

    /**
     * 将整型数组按小端（低前高后）转换为字节数组
     *
     * @param data 整型数组
     * @param includeLength 末尾元素是否为原始长度
     * @return
     */
    public static byte[] intsToBytes(final int[] data, final boolean includeLength) {
        int len = data.length << 2, end;
        // With a length word, a stored length above four bytes per word returns null; otherwise
        // output is cut to that length.
        if (includeLength)
            if ((end = data[data.length - 1]) > len) return null;
            else len = end;
        byte[] out = new byte[len];
        for (int i = 0, shift = 0; i < out.length; i++, shift = (i & 0x03) << 3)
            out[i] = (byte) ((data[i >>> 2] >>> shift) & 0x000000FF);
        return out;
    }
}
