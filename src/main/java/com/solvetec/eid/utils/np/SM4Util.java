package com.solvetec.eid.utils.np;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 in ECB and CBC mode. mode 1 encrypts, 0 decrypts; isPadding adds (on encrypt) or strips
 * (on decrypt) 80 00.. padding to the 16-byte block.
 */
public class SM4Util {
    private static final SM4Util INSTANCE = new SM4Util();

    public static SM4Util getInstance() {
        return INSTANCE;
    }

    static byte[] pad(byte[] in) {
        int len = (in.length / 16 + 1) * 16;
        byte[] out = new byte[len];
        System.arraycopy(in, 0, out, 0, in.length);
        out[in.length] = (byte) 0x80;
        return out;
    }

    static byte[] unpad(byte[] in) {
        int i = in.length - 1;
        while (i >= 0 && in[i] == 0) {
            i--;
        }
        if (i < 0 || in[i] != (byte) 0x80) {
            return in;
        }
        byte[] out = new byte[i];
        System.arraycopy(in, 0, out, 0, i);
        return out;
    }

    private static byte[] zeroFill(byte[] in) {
        if (in.length % 16 == 0) {
            return in;
        }
        byte[] out = new byte[(in.length / 16 + 1) * 16];
        System.arraycopy(in, 0, out, 0, in.length);
        return out;
    }

    /** The last argument is unused: the block is always 16 bytes. */
    public byte[] sms4_ecb(byte[] data, byte[] key, int mode, boolean isPadding, int unused) {
        boolean enc = mode == 1;
        byte[] in = enc && isPadding ? pad(data) : zeroFill(data);
        SM4Engine engine = new SM4Engine();
        engine.init(enc, new KeyParameter(key));
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i += 16) {
            engine.processBlock(in, i, out, i);
        }
        return !enc && isPadding ? unpad(out) : out;
    }

    public byte[] sms4_cbc(byte[] iv, byte[] data, byte[] key, int mode, boolean isPadding) {
        boolean enc = mode == 1;
        byte[] in = enc && isPadding ? pad(data) : zeroFill(data);
        SM4Engine engine = new SM4Engine();
        engine.init(enc, new KeyParameter(key));
        byte[] out = new byte[in.length];
        byte[] chain = iv.clone();
        byte[] block = new byte[16];
        for (int i = 0; i < in.length; i += 16) {
            if (enc) {
                for (int j = 0; j < 16; j++) {
                    block[j] = (byte) (in[i + j] ^ chain[j]);
                }
                engine.processBlock(block, 0, out, i);
                System.arraycopy(out, i, chain, 0, 16);
            } else {
                engine.processBlock(in, i, block, 0);
                for (int j = 0; j < 16; j++) {
                    out[i + j] = (byte) (block[j] ^ chain[j]);
                }
                System.arraycopy(in, i, chain, 0, 16);
            }
        }
        return !enc && isPadding ? unpad(out) : out;
    }
}
