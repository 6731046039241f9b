/*
 * Runs SM4 in ECB or CBC mode over a whole buffer using BouncyCastle. The setkey calls must come
 * first: they copy the key into the SM4_Context and set its mode (1 encrypts, 0 decrypts), and
 * each crypt call reads mode, key and isPadding from that context. Both crypt paths build a fresh
 * engine and share run, which does the buffered one-shot pass.
 */
package com.mitavik.bakapp.utils;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4 分组加解密（ECB/CBC，BouncyCastle）
 */
public class SM4 {
    public void sm4_setkey_enc(SM4_Context ctx, byte[] key) {
        ctx.mode = 1;
        // The key is cloned so later changes to the caller's array do not alter the context;
        // SM4Engine throws at init unless it is 16 bytes.
        ctx.key = key.clone();
    }

    public void sm4_setkey_dec(SM4_Context ctx, byte[] key) {
        ctx.mode = 0;
        ctx.key = key.clone();
    }

    public byte[] sm4_crypt_ecb(SM4_Context ctx, byte[] input) throws Exception {
        return run(ctx, new SM4Engine(), new KeyParameter(ctx.key), input);
    }

    public byte[] sm4_crypt_cbc(SM4_Context ctx, byte[] iv, byte[] input) throws Exception {
        return run(ctx, new CBCBlockCipher(new SM4Engine()), new ParametersWithIV(new KeyParameter(ctx.key), iv), input);
    }

    private static byte[] run(SM4_Context ctx, BlockCipher engine, CipherParameters params, byte[] input) throws Exception {
        BufferedBlockCipher c = ctx.isPadding ? new PaddedBufferedBlockCipher(engine, new PKCS7Padding())
                : new BufferedBlockCipher(engine);
        // Any mode other than 1 decrypts.
        c.init(ctx.mode == 1, params);
        // An upper bound: encrypting 16 bytes with PKCS#7 reserves 32, because a full padding
        // block is added.
        byte[] out = new byte[c.getOutputSize(input.length)];
        int n = c.processBytes(input, 0, input.length, out, 0);
        // Without padding, input that is not a multiple of 16 bytes makes doFinal throw; with
        // padding, a bad pad on decryption throws.
        n += c.doFinal(out, n);
        // On decryption the padding is removed, so n is smaller than the buffer and the result is
        // trimmed to it.
        byte[] res = new byte[n];
        System.arraycopy(out, 0, res, 0, n);
        return res;
    }
}
