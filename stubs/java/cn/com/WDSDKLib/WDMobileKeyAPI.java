// Stand-in for the 握奇 (WQ) vendor SDK's WDMobileKeyAPI (host-side crypto of the key SDK):
// digests, the SM2 Za value, the PKCS#7 envelope of a key signature, SM4-ECB and the PIN
// complexity check. Only the members the project calls. Digest ids: 1 MD5, 2 SHA1, 3 SHA256,
// 4 SHA384, 5 SHA512, 6 SM3.
package cn.com.WDSDKLib;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

public class WDMobileKeyAPI {
    private static final String[] DIGEST_OIDS = {null, "1.2.840.113549.2.5", "1.3.14.3.2.26",
            "2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3", "1.2.156.10197.1.401"};

    static Digest digest(int alg) {
        switch (alg) {
            case 1: return new MD5Digest();
            case 2: return new SHA1Digest();
            case 3: return new SHA256Digest();
            case 4: return new SHA384Digest();
            case 5: return new SHA512Digest();
            default: return new SM3Digest();
        }
    }

    public byte[] WDComputeHash(int alg, byte[] data, int length) {
        Digest d = digest(alg);
        d.update(data, 0, length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    /** SM3(ENTL || uid || curve parameters a, b, xG, yG || public key x, y). */
    public byte[] WDComputeZa(byte[] uid, int uidLength, byte[] pubKey, int pubKeyLength,
                              byte[] curve, int curveLength) {
        SM3Digest d = new SM3Digest();
        int bits = uidLength * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(uid, 0, uidLength);
        d.update(curve, 0, curveLength);
        int off = pubKeyLength == 65 && pubKey[0] == 4 ? 1 : 0;
        d.update(pubKey, off, pubKeyLength - off);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    /**
     * PKCS#7 SignedData holding the data, the signer's certificate and the key's signature;
     * null when the certificate cannot be read.
     */
    public byte[] WDCreatePKCSSeven(byte[] cert, int certLength, byte[] data, int dataLength,
                                    byte[] signature, int signatureLength, int digestAlg) {
        try {
            byte[] c = new byte[certLength];
            System.arraycopy(cert, 0, c, 0, certLength);
            Certificate x509 = Certificate.getInstance(c);
            boolean sm2 = digestAlg == 6;
            AlgorithmIdentifier dAlg = new AlgorithmIdentifier(
                    new ASN1ObjectIdentifier(DIGEST_OIDS[digestAlg < 1 || digestAlg > 6 ? 6 : digestAlg]), DERNull.INSTANCE);
            AlgorithmIdentifier sAlg = new AlgorithmIdentifier(new ASN1ObjectIdentifier(
                    sm2 ? "1.2.156.10197.1.301.1" : "1.2.840.113549.1.1.1"), DERNull.INSTANCE);
            String dataOid = sm2 ? "1.2.156.10197.6.1.4.2.1" : "1.2.840.113549.1.7.1";
            String signedOid = sm2 ? "1.2.156.10197.6.1.4.2.2" : "1.2.840.113549.1.7.2";
            byte[] content = new byte[dataLength];
            System.arraycopy(data, 0, content, 0, dataLength);
            byte[] sig = new byte[signatureLength];
            System.arraycopy(signature, 0, sig, 0, signatureLength);

            ASN1EncodableVector signer = new ASN1EncodableVector();
            signer.add(new ASN1Integer(1));
            signer.add(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{x509.getIssuer(), x509.getSerialNumber()}));
            signer.add(dAlg);
            signer.add(sAlg);
            signer.add(new DEROctetString(sig));

            ASN1EncodableVector sd = new ASN1EncodableVector();
            sd.add(new ASN1Integer(1));
            sd.add(new DERSet(dAlg));
            sd.add(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new ASN1ObjectIdentifier(dataOid),
                    new DERTaggedObject(true, 0, new DEROctetString(content))}));
            sd.add(new DERTaggedObject(false, 0, new DERSet(x509)));
            sd.add(new DERSet(new DERSequence(signer)));

            return new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new ASN1ObjectIdentifier(signedOid),
                    new DERTaggedObject(true, 0, new DERSequence(sd))}).getEncoded(ASN1Encoding.DER);
        } catch (Exception e) {
            return null;
        }
    }

    /** SM4-ECB over whole blocks of in into out; mode 1 encrypts, 0 decrypts. 0 on success. */
    public int WDSM4ECB(int mode, byte[] key, int keyLength, byte[] in, byte[] out) {
        if (keyLength != 16 || in.length % 16 != 0 || out.length < in.length) {
            return -1;
        }
        SM4Engine e = new SM4Engine();
        e.init(mode == 1, new KeyParameter(key, 0, 16));
        byte[] tmp = new byte[in.length];
        for (int i = 0; i < in.length; i += 16) {
            e.processBlock(in, i, tmp, i);
        }
        System.arraycopy(tmp, 0, out, 0, tmp.length);
        return 0;
    }

    /** 0 when the PIN is all one character or a run of consecutive characters, else 1. */
    public int IsPinComplexEnough(byte[] pin) {
        if (pin == null || pin.length == 0) {
            return 0;
        }
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pin.length; i++) {
            same &= pin[i] == pin[i - 1];
            up &= pin[i] == pin[i - 1] + 1;
            down &= pin[i] == pin[i - 1] - 1;
        }
        return same || up || down ? 0 : 1;
    }
}
