package com.mitavik.bakapp;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.KeyFactory;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * 国密（SM2）证书：JDK 的 X509 解析不认 SM2 公钥，这里按 ASN.1 读出所需字段
 */
public class SMCertificate extends javax.security.cert.Certificate {
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private final Certificate cert;
    private final byte[] encoded;

    private SMCertificate(byte[] encoded) {
        this.encoded = encoded.clone();
        this.cert = Certificate.getInstance(encoded);
    }

    public static SMCertificate getInstance(byte[] encoded) {
        return new SMCertificate(encoded);
    }

    @Override
    public byte[] getEncoded() {
        return encoded.clone();
    }

    @Override
    public PublicKey getPublicKey() {
        try {
            return KeyFactory.getInstance("EC", BC).generatePublic(
                    new X509EncodedKeySpec(cert.getSubjectPublicKeyInfo().getEncoded()));
        } catch (Exception e) {
            return null;
        }
    }

    /** Checks the certificate's SM3withSM2 signature with the issuer's key. */
    @Override
    public void verify(PublicKey key) throws javax.security.cert.CertificateException {
        verify(key, null);
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws javax.security.cert.CertificateException {
        try {
            Signature sig = Signature.getInstance("SM3withSM2", BC);
            sig.initVerify(key);
            sig.update(cert.getTBSCertificate().getEncoded());
            if (!sig.verify(cert.getSignature().getBytes())) {
                throw new javax.security.cert.CertificateException("signature does not verify");
            }
        } catch (javax.security.cert.CertificateException e) {
            throw e;
        } catch (Exception e) {
            throw new javax.security.cert.CertificateException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "SMCertificate[" + cert.getSubject() + "]";
    }

    public Principal getIssuerDN() {
        return principal(cert.getIssuer());
    }

    public Principal getSubjectDN() {
        return principal(cert.getSubject());
    }

    public java.math.BigInteger getSerialNumber() {
        return cert.getSerialNumber().getValue();
    }

    public Date getNotBefore() {
        return cert.getStartDate().getDate();
    }

    public Date getNotAfter() {
        return cert.getEndDate().getDate();
    }

    /** The public point's X and Y, 64 hex digits each, joined. */
    public String getSMXY() {
        byte[] point = cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
        byte[] xy = new byte[64];
        System.arraycopy(point, point.length - 64, xy, 0, 64);
        return FileManager.bytesToHex(xy);
    }

    public String getSmX() {
        return getSMXY().substring(0, 64);
    }

    public String getSmY() {
        return getSMXY().substring(64);
    }

    Certificate asn1() {
        return cert;
    }

    private static Principal principal(org.bouncycastle.asn1.x500.X500Name name) {
        try {
            return new X500Principal(name.getEncoded());
        } catch (Exception e) {
            final String text = name.toString();
            return new Principal() {
                @Override
                public String getName() {
                    return text;
                }
            };
        }
    }
}
