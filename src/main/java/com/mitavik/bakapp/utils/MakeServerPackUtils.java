package com.mitavik.bakapp.utils;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.SMCertificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import javax.security.cert.X509Certificate;

/**
 * 把原文、签名和证书打成 attached PKCS#7 SignedData（Base64），供服务器验签
 */
public class MakeServerPackUtils {
    private static final String SHA1 = "1.3.14.3.2.26";
    private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
    private static final String RSA = "1.2.840.113549.1.1.1";
    private static final String SM3 = "1.2.156.10197.1.401";
    private static final String SM2_SIGN = "1.2.156.10197.1.501";

    public static String makep7bPack(byte[] text, X509Certificate cert, byte[] sign) {
        return pack(text, encoded(cert), sign, SHA1, RSA);
    }

    public static String makeRSA2048p7bPack(byte[] text, X509Certificate cert, byte[] sign) {
        return pack(text, encoded(cert), sign, SHA256, RSA);
    }

    public static String makeSmp7bPack(byte[] text, SMCertificate cert, byte[] sign) {
        return pack(text, cert == null ? null : cert.getEncoded(), sign, SM3, SM2_SIGN);
    }

    private static byte[] encoded(X509Certificate cert) {
        try {
            return cert == null ? null : cert.getEncoded();
        } catch (Exception e) {
            return null;
        }
    }

    private static String pack(byte[] text, byte[] certDer, byte[] sign, String digestOid, String sigOid) {
        if (certDer == null || sign == null) {
            return "";
        }
        try {
            Certificate c = Certificate.getInstance(certDer);
            AlgorithmIdentifier digest = new AlgorithmIdentifier(new ASN1ObjectIdentifier(digestOid), DERNull.INSTANCE);
            DERSequence signer = new DERSequence(new ASN1Encodable[]{new ASN1Integer(1),
                    new DERSequence(new ASN1Encodable[]{c.getIssuer(), c.getSerialNumber()}), digest,
                    new AlgorithmIdentifier(new ASN1ObjectIdentifier(sigOid), DERNull.INSTANCE),
                    new DEROctetString(sign)});
            DERSequence encap = new DERSequence(new ASN1Encodable[]{new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"),
                    new DERTaggedObject(true, 0, new DEROctetString(text))});
            DERSequence signedData = new DERSequence(new ASN1Encodable[]{new ASN1Integer(1), new DERSet(digest), encap,
                    new DERTaggedObject(false, 0, new DERSet(c)), new DERSet(signer)});
            DERSequence ci = new DERSequence(new ASN1Encodable[]{new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"),
                    new DERTaggedObject(true, 0, signedData)});
            return FileManager.encode(ci.getEncoded("DER"));
        } catch (Exception e) {
            return "";
        }
    }
}
