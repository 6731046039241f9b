package com.qualelia;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 in ECB mode with PKCS#7 padding. mode is SMProxy.ENCRYPT (1) or DECRYPT (0); the first 16
 * bytes of key are the SM4 key. Returns null when the data cannot be processed.
 */
public class Sm4Crypto {

    public byte[] cipher(byte[] in, byte[] key, int mode) {
        if (in == null || key == null || key.length < 16) {
            return null;
        }
        byte[] k = new byte[16];
        System.arraycopy(key, 0, k, 0, 16);
        try {
            BufferedBlockCipher c = new PaddedBufferedBlockCipher(new SM4Engine());
            c.init(mode == SMProxy.ENCRYPT, new KeyParameter(k));
            byte[] out = new byte[c.getOutputSize(in.length)];
            int n = c.processBytes(in, 0, in.length, out, 0);
            n += c.doFinal(out, n);
            byte[] r = new byte[n];
            System.arraycopy(out, 0, r, 0, n);
            return r;
        } catch (Exception e) {
            return null;
        }
    }
}
