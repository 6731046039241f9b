// Stand-in for the soft-certificate vendor's crypto component (SoftMethods, a native library on the
// phone): the members the SDK calls, doing real SM2/SM3/SM4 work with BouncyCastle. The signing key
// is split in two (SM2 two-party signing): this side keeps d1 under the user's PIN, the CA server
// keeps d2, the certificate holds P = (d1*d2)^-1 * G - G. Output lengths go back into the caller's
// Integer through the stand-in native library "ccitsoft", as the vendor's natives do.
// Result codes are the SDK's low-level band (SDKErrorCode 0..41).
package com.renlelio.SecureCredential.CoreComponent;

import android.content.Context;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Keeps one shared instance: InitSoComponent must run first, since it sets the store folder and
 * device key that the container methods and SignatureByDevKey need (otherwise they return 4, or 13
 * via a missing share). A container is a properties file named by the first 32 hex digits of SM3
 * of its name; it holds d1 XORed with a key derived from the PIN and a salt, plus an 8-byte check
 * that lets a wrong PIN give 13. Signing goes in order: GenThresholdP1, then StoreThresholdPubKey,
 * then SignDataWithThresholdPart, which keeps k1 per container until SignDataWithThresholdFull
 * uses it once.
 */
public class SoftMethods {
    static {
        System.loadLibrary("ccitsoft");
    }

    private static native void setLength(Integer length, int value);

    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN(), X9.getH());
    private static final BigInteger N = X9.getN();
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();

    private static SoftMethods instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, BigInteger> pendingK1 = new HashMap<>();
    private File storeDir;
    private ECPrivateKeyParameters deviceKey;

    public static synchronized SoftMethods getInstance() {
        if (instance == null) {
            instance = new SoftMethods();
        }
        return instance;
    }

    /** Opens the key store under the app's data folder and loads or makes the device key. */
    public synchronized int InitSoComponent(String userToken, String dataDir, String deviceId,
                                            String apkPath, Context context) {
        if (dataDir == null || deviceId == null || apkPath == null || apkPath.length() == 0) {
            return 3;
        }
        File dir = new File(dataDir, "ccitsoft");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return 19;
        }
        storeDir = dir;
        try {
            Properties dev = load(new File(dir, "device.key"));
            String d = dev.getProperty("d");
            if (d == null) {
                d = randomScalar().toString(16);
                dev.setProperty("d", d);
                store(new File(dir, "device.key"), dev);
            }
            deviceKey = new ECPrivateKeyParameters(new BigInteger(d, 16), DOMAIN);
            return 0;
        } catch (Exception e) {
            return 22;
        }
    }

    /** randomLen random hex characters. */
    public int GetRandom(int randomLen, byte[] out) {
        if (out == null || out.length < randomLen) {
            return 2;
        }
        byte[] raw = new byte[(randomLen + 1) / 2];
        random.nextBytes(raw);
        byte[] hex = Hex.encode(raw);
        System.arraycopy(hex, 0, out, 0, randomLen);
        return 0;
    }

    /** SM4-CBC (PKCS#7 padding) of in under the 16-byte key; out gets the Base64 text. */
    public int SymEncrypt(int alg, int mode, byte[] iv, String key, byte[] in, byte[] out, Integer outLen) {
        try {
            byte[] cipher = sm4(true, iv, key.getBytes(), in);
            return put(Base64.encode(cipher, 2), out, outLen);
        } catch (Exception e) {
            return 27;
        }
    }

    /** Reverse of SymEncrypt: in is Base64 text. */
    public int SymDecrypt(int alg, int mode, byte[] iv, String key, byte[] in, byte[] out, Integer outLen) {
        try {
            byte[] clear = sm4(false, iv, key.getBytes(), Base64.decode(in, 2));
            return put(clear, out, outLen);
        } catch (Exception e) {
            return 28;
        }
    }

    /** SM2 encryption (C1C3C2) to the CA server's public key. */
    public int EncryptByServerCert(byte[] in, byte[] out, Integer outLen) {
        ECPoint server = serverKey();
        if (server == null) {
            return 20;
        }
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(server, DOMAIN), random));
            return put(engine.processBlock(in, 0, in.length), out, outLen);
        } catch (Exception e) {
            return 23;
        }
    }

    /** Checks the server's SM2 signature (Base64 DER text) over data. */
    public int VerifyByServerCert(byte[] data, byte[] signature) {
        ECPoint server = serverKey();
        if (server == null) {
            return 20;
        }
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ECPublicKeyParameters(server, DOMAIN));
            signer.update(data, 0, data.length);
            return signer.verifySignature(Base64.decode(signature, 2)) ? 0 : 26;
        } catch (Exception e) {
            return 26;
        }
    }

    /** SM2 signature (DER) of the request by this device's own key. */
    public int SignatureByDevKey(byte[] data, int dataLen, String userToken, byte[] out, Integer outLen) {
        if (deviceKey == null) {
            return 4;
        }
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithRandom(deviceKey, random));
            signer.update(data, 0, dataLen);
            return put(signer.generateSignature(), out, outLen);
        } catch (Exception e) {
            return 25;
        }
    }

    public synchronized int DeleteContainer(String container) {
        if (storeDir == null) {
            return 4;
        }
        pendingK1.remove(container);
        File f = containerFile(container);
        return !f.exists() || f.delete() ? 0 : 19;
    }

    /** New key share d1 under the PIN; out gets P1 = d1^-1 * G (Base64 of the 65-byte point). */
    public synchronized int GenThresholdP1(int alg, String pin, String container, byte[] out, Integer outLen) {
        if (storeDir == null) {
            return 4;
        }
        try {
            BigInteger d1 = randomScalar();
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            byte[] k = pinKey(pin, salt);
            Properties p = new Properties();
            p.setProperty("salt", Hex.toHexString(salt));
            p.setProperty("d1", Hex.toHexString(xor(fixed(d1), k)));
            p.setProperty("check", Hex.toHexString(check(k)));
            store(containerFile(container), p);
            ECPoint p1 = DOMAIN.getG().multiply(d1.modInverse(N)).normalize();
            return put(Base64.encode(p1.getEncoded(false), 2), out, outLen);
        } catch (Exception e) {
            return 22;
        }
    }

    /**
     * This side's part of a two-party signature that the server started: q1 is the server's
     * k2*G, e the digest. Gives S2 = d1*k3, S3 = d1*(r+k1), R = e + x(k3*Q1 + k1*G).
     */
    public synchronized int SignWithBFactor(int alg, String pin, String container, byte[] q1, byte[] e,
                                            byte[] s2Out, byte[] s3Out, byte[] rOut) {
        BigInteger d1 = loadShare(pin, container);
        if (d1 == null) {
            return storeDir == null ? 4 : 13;
        }
        try {
            ECPoint q = DOMAIN.getCurve().decodePoint(Base64.decode(q1, 2));
            BigInteger ev = new BigInteger(1, Base64.decode(e, 2));
            BigInteger k1 = randomScalar();
            BigInteger k3 = randomScalar();
            BigInteger x = q.multiply(k3).add(DOMAIN.getG().multiply(k1)).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = ev.add(x).mod(N);
            BigInteger s2 = d1.multiply(k3).mod(N);
            BigInteger s3 = d1.multiply(r.add(k1)).mod(N);
            copy(Base64.encode(fixed(s2), 2), s2Out);
            copy(Base64.encode(fixed(s3), 2), s3Out);
            copy(Base64.encode(fixed(r), 2), rOut);
            return 0;
        } catch (Exception ex) {
            return 25;
        }
    }

    /** Keeps the certificate the CA issued for the split key. */
    public synchronized int StoreThresholdPubKey(String container, byte[] cert, int certLen) {
        if (storeDir == null) {
            return 4;
        }
        try {
            File f = containerFile(container);
            Properties p = load(f);
            if (p.getProperty("d1") == null) {
                return 17;
            }
            Certificate.getInstance(decodeCert(new String(cert, 0, certLen)));
            p.setProperty("cert", new String(cert, 0, certLen));
            store(f, p);
            return 0;
        } catch (Exception e) {
            return 19;
        }
    }

    /** Starts a signature: tempQ1 gets k1*G (Base64, 88 chars), digest gets SM3(Z||input) (44 chars). */
    public synchronized int SignDataWithThresholdPart(int alg, byte[] input, String pin, String container,
                                                      byte[] tempQ1, byte[] digest) {
        BigInteger d1 = loadShare(pin, container);
        if (d1 == null) {
            return storeDir == null ? 4 : 13;
        }
        ECPoint pub = certKey(container);
        if (pub == null) {
            return 20;
        }
        BigInteger k1 = randomScalar();
        pendingK1.put(container, k1);
        copy(Base64.encode(DOMAIN.getG().multiply(k1).normalize().getEncoded(false), 2), tempQ1);
        copy(Base64.encode(digest(pub, input), 2), digest);
        return 0;
    }

    /** Finishes it from the server's S2, S3, R: s = d1*k1*S2 + d1*S3 - r; out gets Base64 DER (r, s). */
    public synchronized int SignDataWithThresholdFull(int alg, String pin, String container, byte[] s2, byte[] s3,
                                                      byte[] r, byte[] out, Integer outLen) {
        BigInteger d1 = loadShare(pin, container);
        BigInteger k1 = pendingK1.remove(container);
        if (d1 == null || k1 == null) {
            return d1 == null ? 13 : 3;
        }
        try {
            BigInteger vs2 = new BigInteger(1, Base64.decode(s2, 2));
            BigInteger vs3 = new BigInteger(1, Base64.decode(s3, 2));
            BigInteger vr = new BigInteger(1, Base64.decode(r, 2));
            BigInteger s = d1.multiply(k1).multiply(vs2).add(d1.multiply(vs3)).subtract(vr).mod(N);
            byte[] der = new DERSequence(new ASN1Integer[]{new ASN1Integer(vr), new ASN1Integer(s)}).getEncoded();
            return put(Base64.encode(der, 2), out, outLen);
        } catch (Exception e) {
            return 25;
        }
    }

    /** Attached PKCS#7 SignedData (SM3/SM2) of content with the given signature; out gets Base64. */
    public int MakeAttachPKCS7(byte[] cert, byte[] signature, byte[] content, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(decodeCert(new String(cert)));
            AlgorithmIdentifier sm3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
            // SignerInfo ::= SEQUENCE { version 1, IssuerAndSerialNumber, digestAlg, signatureAlg, signature }
            DERSequence signer = new DERSequence(new ASN1Encodable[]{new ASN1Integer(1),
                    new DERSequence(new ASN1Encodable[]{c.getIssuer(), c.getSerialNumber()}), sm3,
                    new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign),
                    new DEROctetString(Base64.decode(signature, 2))});
            DERSequence encap = new DERSequence(new ASN1Encodable[]{new ASN1ObjectIdentifier("1.2.840.113549.1.7.1"),
                    new DERTaggedObject(true, 0, new DEROctetString(content))});
            DERSequence signedData = new DERSequence(new ASN1Encodable[]{new ASN1Integer(1), new DERSet(sm3), encap,
                    new DERTaggedObject(false, 0, new DERSet(c)), new DERSet(signer)});
            DERSequence ci = new DERSequence(new ASN1Encodable[]{new ASN1ObjectIdentifier("1.2.840.113549.1.7.2"),
                    new DERTaggedObject(true, 0, signedData)});
            return put(Base64.encode(ci.getEncoded("DER"), 2), out, outLen);
        } catch (Exception e) {
            return 25;
        }
    }

    /** One field of a certificate: 501 version-1, 502 serial, 505/506 validity, 508 public key. */
    public int GetCertItem(byte[] cert, int item, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(decodeCert(new String(cert)));
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            fmt.setTimeZone(TimeZone.getDefault());
            byte[] value;
            switch (item) {
                case 501:
                    value = new byte[]{(byte) (c.getVersionNumber() - 1)};
                    break;
                case 502:
                    value = c.getSerialNumber().getValue().toByteArray();
                    break;
                case 505:
                    value = fmt.format(c.getStartDate().getDate()).getBytes();
                    break;
                case 506:
                    value = fmt.format(c.getEndDate().getDate()).getBytes();
                    break;
                case 508:
                    value = c.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
                    break;
                default:
                    return 3;
            }
            return put(value, out, outLen);
        } catch (Exception e) {
            return 18;
        }
    }

    // ---- helpers ----

    private static byte[] sm4(boolean encrypt, byte[] iv, byte[] key, byte[] in) throws Exception {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
        CipherParameters kp = new ParametersWithIV(new KeyParameter(key), iv);
        c.init(encrypt, kp);
        byte[] buf = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, buf, 0);
        n += c.doFinal(buf, n);
        byte[] res = new byte[n];
        System.arraycopy(buf, 0, res, 0, n);
        return res;
    }

    private static int put(byte[] value, byte[] out, Integer outLen) {
        if (out == null || out.length < value.length) {
            return 2;
        }
        System.arraycopy(value, 0, out, 0, value.length);
        setLength(outLen, value.length);
        return 0;
    }

    private static void copy(byte[] value, byte[] out) {
        System.arraycopy(value, 0, out, 0, Math.min(value.length, out.length));
    }

    private BigInteger randomScalar() {
        BigInteger k;
        do {
            k = new BigInteger(N.bitLength(), random);
        } while (k.signum() == 0 || k.compareTo(N) >= 0);
        return k;
    }

    private static byte[] fixed(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(b.length, 32);
        System.arraycopy(b, b.length - n, out, 32 - n, n);
        return out;
    }

    private static byte[] sm3(byte[]... parts) {
        SM3Digest d = new SM3Digest();
        for (byte[] p : parts) {
            d.update(p, 0, p.length);
        }
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    private static byte[] pinKey(String pin, byte[] salt) {
        byte[] k = sm3(salt, pin.getBytes());
        for (int i = 0; i < 1000; i++) {
            k = sm3(k, salt);
        }
        return k;
    }

    private static byte[] check(byte[] key) {
        byte[] c = sm3(key, "check".getBytes());
        byte[] out = new byte[8];
        System.arraycopy(c, 0, out, 0, 8);
        return out;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /** d1 of the container, or null when it is missing or the PIN is wrong. */
    private BigInteger loadShare(String pin, String container) {
        if (storeDir == null || pin == null) {
            return null;
        }
        try {
            Properties p = load(containerFile(container));
            if (p.getProperty("d1") == null) {
                return null;
            }
            byte[] k = pinKey(pin, Hex.decode(p.getProperty("salt")));
            if (!Hex.toHexString(check(k)).equals(p.getProperty("check"))) {
                return null;
            }
            return new BigInteger(1, xor(Hex.decode(p.getProperty("d1")), k));
        } catch (Exception e) {
            return null;
        }
    }

    private ECPoint certKey(String container) {
        try {
            String cert = load(containerFile(container)).getProperty("cert");
            if (cert == null) {
                return null;
            }
            byte[] pub = Certificate.getInstance(decodeCert(cert)).getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
            return DOMAIN.getCurve().decodePoint(pub);
        } catch (Exception e) {
            return null;
        }
    }

    /** SM3(Z_A || M) with the default user id, as SM2 signing hashes. */
    private static byte[] digest(ECPoint pub, byte[] msg) {
        int bits = DEFAULT_ID.length * 8;
        byte[] entl = new byte[]{(byte) (bits >> 8), (byte) bits};
        byte[] z = sm3(entl, DEFAULT_ID, fixed(X9.getCurve().getA().toBigInteger()),
                fixed(X9.getCurve().getB().toBigInteger()), fixed(DOMAIN.getG().getAffineXCoord().toBigInteger()),
                fixed(DOMAIN.getG().getAffineYCoord().toBigInteger()), fixed(pub.getAffineXCoord().toBigInteger()),
                fixed(pub.getAffineYCoord().toBigInteger()));
        return sm3(z, msg);
    }

    /** Certificate text: PEM or Base64 DER. */
    private static byte[] decodeCert(String text) {
        String b64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.decode(b64.getBytes(), 2);
    }

    /** The CA server's SM2 public key (hex point) from the stand-in's resources. */
    private static ECPoint serverKey() {
        try (InputStream in = SoftMethods.class.getResourceAsStream("/softcred/server_pub.hex")) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[512];
            int n = in.read(buf);
            return DOMAIN.getCurve().decodePoint(Hex.decode(new String(buf, 0, n).trim()));
        } catch (Exception e) {
            return null;
        }
    }

    private File containerFile(String container) {
        return new File(storeDir, Hex.toHexString(sm3(container.getBytes())).substring(0, 32) + ".ctn");
    }

    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        if (f.exists()) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    private static void store(File f, Properties p) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
    }
}
