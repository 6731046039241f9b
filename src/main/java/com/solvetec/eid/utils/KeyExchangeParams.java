package com.solvetec.eid.utils;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * SM2 on the sm2p256v1 curve: encryption through EcStreamCipher (C1 || C3 || C2, or C1 || C2 || C3
 * when zv is 1; C1 is the 64-byte point, with a leading 04 when sm2 is false), signature checks and
 * the conversion of signatures between r||s and DER.
 */
public class KeyExchangeParams {
    public final ECDomainParameters domain;
    public final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();

    public KeyExchangeParams() {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        keyPairGenerator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
    }

    private ECPoint point(byte[] pub) {
        if (pub.length == 64) {
            byte[] enc = new byte[65];
            enc[0] = 4;
            System.arraycopy(pub, 0, enc, 1, 64);
            pub = enc;
        }
        return domain.getCurve().decodePoint(pub);
    }

    private static byte[] raw(ECPoint p) {
        return Arrays.copyOfRange(p.normalize().getEncoded(false), 1, 65);
    }

    public byte[] sm2Encrypt(byte[] pubKey, byte[] data, boolean sm2, int zv) {
        EcStreamCipher cipher = new EcStreamCipher();
        byte[] c1 = raw(cipher.initEncrypt(this, point(pubKey)));
        byte[] c2 = data.clone();
        cipher.encrypt(c2);
        byte[] c3 = new byte[32];
        cipher.finish(c3);
        byte[] head = sm2 ? c1 : concat(new byte[]{4}, c1);
        return zv == 1 ? concat(head, concat(c2, c3)) : concat(head, concat(c3, c2));
    }

    public byte[] sm2Decrypt(byte[] priKey, byte[] data, boolean sm2, int zv) {
        int off = sm2 ? 0 : 1;
        if (data.length < off + 96) {
            return null;
        }
        byte[] c1 = Arrays.copyOfRange(data, off, off + 64);
        byte[] c3;
        byte[] c2;
        if (zv == 1) {
            c2 = Arrays.copyOfRange(data, off + 64, data.length - 32);
            c3 = Arrays.copyOfRange(data, data.length - 32, data.length);
        } else {
            c3 = Arrays.copyOfRange(data, off + 64, off + 96);
            c2 = Arrays.copyOfRange(data, off + 96, data.length);
        }
        EcStreamCipher cipher = new EcStreamCipher();
        cipher.initDecrypt(new BigInteger(1, priKey), point(c1));
        cipher.decrypt(c2);
        byte[] mac = new byte[32];
        cipher.finish(mac);
        return Arrays.equals(mac, c3) ? c2 : null;
    }

    /** Checks an SM2 signature (r||s or DER) of src under the user id and 64/65-byte public key. */
    public boolean verifySm2Sign(byte[] userId, byte[] src, byte[] signature, byte[] pubKey) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ParametersWithID(new ECPublicKeyParameters(point(pubKey), domain), userId));
            signer.update(src, 0, src.length);
            byte[] der = signature.length == 64 ? dealSignResultAdd(signature) : signature;
            return signer.verifySignature(der);
        } catch (Exception e) {
            return false;
        }
    }

    /** DER signature to 64-byte r||s. */
    public byte[] dealSignResultC(byte[] der) {
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        byte[] r = fixed32(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue());
        byte[] s = fixed32(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
        return concat(r, s);
    }

    /** 64-byte r||s to a DER signature. */
    public byte[] dealSignResultAdd(byte[] rs) {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, 0, 32))));
            v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, 32, 64))));
            return new DERSequence(v).getEncoded();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static byte[] fixed32(BigInteger n) {
        byte[] b = n.toByteArray();
        byte[] out = new byte[32];
        int len = Math.min(32, b.length);
        System.arraycopy(b, b.length - len, out, 32 - len, len);
        return out;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
