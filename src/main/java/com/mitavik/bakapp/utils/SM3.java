package com.mitavik.bakapp.utils;

import com.mitavik.bakapp.FileManager;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 摘要（BouncyCastle）
 */
public class SM3 {
    public static byte[] hash(byte[] data) {
        SM3Digest d = new SM3Digest();
        d.update(data, 0, data.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    /** SM3 of the bytes that hexData spells, as hex. */
    public static String sm3Hash(String hexData) {
        return FileManager.bytesToHex(hash(FileManager.hexToBytes(hexData)));
    }
}
