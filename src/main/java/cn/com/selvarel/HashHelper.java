package cn.com.selvarel;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 digest, the hash type 2 of SecretEngine.digest (the others are JCA digests).
 */
public class HashHelper {

    public byte[] hash(byte[] in) {
        SM3Digest d = new SM3Digest();
        d.update(in, 0, in.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }
}
