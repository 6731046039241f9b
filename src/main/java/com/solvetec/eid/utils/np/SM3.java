package com.solvetec.eid.utils.np;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 over hex text.
 */
public class SM3 {
    /** SM3 of the bytes the hex string holds, as upper-case hex. */
    public static String sm3Hash(String hex) {
        byte[] in = FCharUtils.hexString2ByteArray(hex == null ? "" : hex);
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return FCharUtils.bytesToHexStr(out);
    }
}
