/*
 * Computes the SM2 user-identity digest Z from the sm2p256v1 curve parameters and a public key,
 * and holds the curve and domain parameters that signature checks reuse. One shared instance is
 * made lazily under a lock. sm2GetZSM writes the ID bit length, the ID and six 32-byte coordinates
 * into a buffer, then hashes it with SM3.
 */
package com.mitavik.bakapp.utils;

import com.mitavik.bakapp.FileManager;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * SM2 曲线参数与 Z 值（用户身份摘要）计算
 */
public class SM2 {
    private static SM2 instance;
    public final X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
    /**
     * Domain parameters built from the named curve's curve, base point, order and cofactor;
     * SM2Utils passes them with the public key for verification.
     */
    public final ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());

    public static synchronized SM2 Instance() {
        if (instance == null) {
            instance = new SM2();
        }
        return instance;
    }

    /**
     * Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA); an empty id takes the default
     * "1234567812345678".
     */
    public byte[] sm2GetZSM(byte[] userId, String xHex, String yHex) {
        byte[] id = userId == null || userId.length == 0 ? "1234567812345678".getBytes() : userId;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ENTL is the ID length in bits, written as two big-endian bytes: a 16-byte ID gives 128
        // bits, written as 00 80.
        int bits = id.length * 8;
        out.write(bits >> 8);
        out.write(bits);
        out.write(id, 0, id.length);
        write(out, x9.getCurve().getA().toBigInteger());
        write(out, x9.getCurve().getB().toBigInteger());
        write(out, x9.getG().getAffineXCoord().toBigInteger());
        write(out, x9.getG().getAffineYCoord().toBigInteger());
        write(out, new BigInteger(1, FileManager.hexToBytes(xHex)));
        write(out, new BigInteger(1, FileManager.hexToBytes(yHex)));
        return SM3.hash(out.toByteArray());
    }

    /**
     * Left-pads or trims to exactly 32 bytes: toByteArray adds a leading 0x00 when the top bit is
     * set (33 bytes, so the first is skipped), and a value of 1 gives one byte copied into
     * out[31].
     */
    static byte[] fixed(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(b.length, 32);
        System.arraycopy(b, b.length - n, out, 32 - n, n);
        return out;
    }

    private static void write(ByteArrayOutputStream out, BigInteger v) {
        byte[] b = fixed(v);
        out.write(b, 0, b.length);
    }
}
