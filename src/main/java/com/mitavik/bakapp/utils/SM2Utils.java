/*
 * Checks an SM2 signature over raw data with a public key, turning a 64-byte X||Y key into an
 * uncompressed point and a 64-byte r||s signature into DER before handing both to BouncyCastle's
 * SM2Signer. Every parse or verify exception is caught, so malformed keys or signatures give false
 * rather than an error.
 */
package com.mitavik.bakapp.utils;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * SM2 验签（默认用户身份 1234567812345678）
 */
public class SM2Utils {
    /**
     * publicXY: X||Y (64 bytes) or the 65-byte point; signature: r||s (64 bytes) or DER.
     */
    public static boolean verifySign(byte[] publicXY, byte[] data, byte[] signature) {
        try {
            SM2 sm2 = SM2.Instance();
            byte[] point = publicXY;
            if (publicXY.length == 64) {
                point = new byte[65];
                // 0x04 marks an uncompressed point, which decodePoint needs ahead of X and Y.
                point[0] = 0x04;
                System.arraycopy(publicXY, 0, point, 1, 64);
            }
            // Throws for a point not on the curve, which ends in false.
            ECPoint q = sm2.x9.getCurve().decodePoint(point);
            byte[] der = signature;
            if (signature.length == 64) {
                byte[] r = new byte[32];
                byte[] s = new byte[32];
                System.arraycopy(signature, 0, r, 0, 32);
                System.arraycopy(signature, 32, s, 0, 32);
                der = new org.bouncycastle.asn1.DERSequence(new ASN1Integer[]{
                        new ASN1Integer(new BigInteger(1, r)), new ASN1Integer(new BigInteger(1, s))}).getEncoded();
            } else {
                // Parsed only to reject a signature that is neither 64 bytes nor a DER sequence.
                ASN1Sequence.getInstance(signature);
            }
            SM2Signer signer = new SM2Signer();
            // false selects verification; with no ID parameter the signer uses its default user
            // ID.
            signer.init(false, new ECPublicKeyParameters(q, sm2.domain));
            signer.update(data, 0, data.length);
            return signer.verifySignature(der);
        } catch (Exception e) {
            return false;
        }
    }
}
