// Stand-in for a bluetooth security key (U-key) device: the hardware at the far end of the
// vendors' BLE link. It holds a serial, an RSA and an SM2 key pair with their certificates
// (issued by a simulated bank CA), a PIN with a retry counter, and answers the APDUs a vendor
// SDK sends over the link: the vendor dialect (CLA 0x80, below) and the ISO 7816 file and PIN
// commands (CLA 0x00: SELECT, READ BINARY, VERIFY, CHANGE REFERENCE DATA, GET CHALLENGE, PSO
// COMPUTE DIGITAL SIGNATURE) over the key's files. Keys "in range" are listed in a registry that the vendor stand-ins
// search when they connect by name or serial.
package stubs.btkey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.security.auth.x500.X500Principal;

@SuppressWarnings("deprecation")
public class SimBtKey {

    public static final Provider BC = new BouncyCastleProvider();

    /** APDU instructions (CLA 0x80) the key understands. */
    public static final byte CLA = (byte) 0x80;
    public static final byte INS_GET_SN = 0x10;
    /** Answers [retries left, 1 if the PIN is still the factory PIN else 0]. */
    public static final byte INS_PIN_INFO = 0x12;
    public static final byte INS_VERIFY_PIN = 0x20;
    /** Data: length of the old PIN, old PIN, new PIN. Needs the button press. */
    public static final byte INS_CHANGE_PIN = 0x24;
    /** P1 = key (1 RSA, 2 SM2), P2 = hash (1 MD5, 2 SHA1, 3 SHA256, 4 SHA384, 5 SHA512, 6 SM3). Needs a verified PIN and the button press. */
    public static final byte INS_SIGN = 0x2A;
    /** P1 = 2 (SM2), data = the digest e = SM3(Z || M) the host computed: its SM2 signature (DER). Needs a verified PIN and the button press. */
    public static final byte INS_SIGN_DIGEST = 0x2C;
    /** P1 = key (1 RSA, 2 SM2): the certificate, DER. */
    public static final byte INS_GET_CERT = (byte) 0xCA;

    public static final int SW_OK = 0x9000;
    public static final int SW_PIN_BLOCKED = 0x6983;
    public static final int SW_NOT_VERIFIED = 0x6982;
    public static final int SW_USER_CANCEL = 0x6986;
    public static final int SW_WRONG_DATA = 0x6A80;
    public static final int SW_NOT_FOUND = 0x6A88;
    public static final int SW_INS_UNKNOWN = 0x6D00;

    /** ISO face: the button was not pressed in time (cancel). */
    public static final int SW_ISO_CANCEL = 0x6202;
    public static final int SW_FILE_NOT_FOUND = 0x6A82;

    public static final String FACTORY_PIN = "123456";
    public static final int MAX_RETRIES = 6;
    public static final int KEY_RSA = 1;
    public static final int KEY_SM2 = 2;

    private static final List<SimBtKey> IN_RANGE = new CopyOnWriteArrayList<>();
    /** Every key made, by serial (the bank's record of the keys it issued; the last one made of a serial). */
    private static final java.util.Map<String, SimBtKey> ISSUED = new java.util.concurrent.ConcurrentHashMap<>();
    private static KeyPair caKeys;
    private static final X500Principal CA_NAME = new X500Principal("CN=Sim Bank CA,O=Sim Bank,C=CN");

    private final String serial;
    private final String name;
    private String pin;
    private boolean factoryPin;
    private int retries = MAX_RETRIES;
    private boolean pinVerified;
    /** Whether the holder presses the key's button when it asks for a confirmation. */
    public volatile boolean userConfirms = true;
    private final KeyPair rsaKeys;
    private final KeyPair sm2Keys;
    private final X509Certificate rsaCert;
    private final X509Certificate sm2Cert;
    private int selectedFile = -1;
    private byte[] challenge;
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    public SimBtKey(String serial, String holderCN, String pin) {
        try {
            this.serial = serial;
            this.name = "KEY" + serial;
            this.pin = pin;
            this.factoryPin = FACTORY_PIN.equals(pin);
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", BC);
            rsa.initialize(2048);
            rsaKeys = rsa.generateKeyPair();
            KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", BC);
            ec.initialize(new ECGenParameterSpec("sm2p256v1"));
            sm2Keys = ec.generateKeyPair();
            X500Principal subject = new X500Principal("CN=" + holderCN + ",OU=" + serial + ",O=Sim Bank,C=CN");
            rsaCert = issue(subject, rsaKeys, 1);
            sm2Cert = issue(subject, sm2Keys, 2);
            ISSUED.put(serial, this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized KeyPair ca() throws Exception {
        if (caKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", BC);
            g.initialize(2048);
            caKeys = g.generateKeyPair();
        }
        return caKeys;
    }

    private X509Certificate issue(X500Principal subject, KeyPair keys, int n) throws Exception {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date from = c.getTime();
        c.add(Calendar.YEAR, 3);
        Date to = c.getTime();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(new BigInteger(serial.replaceAll("\\D", "") + n));
        gen.setIssuerDN(CA_NAME);
        gen.setSubjectDN(subject);
        gen.setNotBefore(from);
        gen.setNotAfter(to);
        gen.setPublicKey(keys.getPublic());
        gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
        return gen.generate(ca().getPrivate());
    }

    /** Puts the key in range of the phone (switched on, advertising). */
    public SimBtKey powerOn() {
        IN_RANGE.add(this);
        return this;
    }

    public void powerOff() {
        IN_RANGE.remove(this);
        pinVerified = false;
    }

    public static void powerOffAll() {
        for (SimBtKey k : IN_RANGE) {
            k.powerOff();
        }
    }

    /** The key in range whose advertised name or serial is the given one, or any key when null/empty. */
    public static SimBtKey find(String nameOrSerial) {
        for (SimBtKey k : IN_RANGE) {
            if (nameOrSerial == null || nameOrSerial.isEmpty() || k.serial.equals(nameOrSerial) || k.name.equals(nameOrSerial)) {
                return k;
            }
        }
        return null;
    }

    /** The key issued under the serial, in range or not, or null. */
    public static SimBtKey issued(String serial) {
        return serial == null ? null : ISSUED.get(serial);
    }

    public String getSerial() {
        return serial;
    }

    public X509Certificate getCertificate(int key) {
        return key == KEY_SM2 ? sm2Cert : rsaCert;
    }

    /** A new link (connection) starts a new session: the PIN must be verified again. */
    public synchronized void openSession() {
        pinVerified = false;
        selectedFile = -1;
        challenge = null;
    }

    /** One command APDU in, response data followed by SW1 SW2 out. */
    public synchronized byte[] transmit(byte[] apdu) {
        if (apdu != null && apdu.length >= 4 && apdu[0] == 0x00) {
            return transmitIso(apdu);
        }
        if (apdu != null && apdu.length >= 5 && apdu[0] == CLA_TYPED) {
            return transmitTyped(apdu);
        }
        if (apdu == null || apdu.length < 4 || apdu[0] != CLA) {
            return sw(null, 0x6E00);
        }
        byte ins = apdu[1];
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, apdu.length) : new byte[0];
        try {
            switch (ins) {
                case INS_GET_SN:
                    return sw(serial.getBytes(StandardCharsets.US_ASCII), SW_OK);
                case INS_PIN_INFO:
                    return sw(new byte[]{(byte) retries, (byte) (factoryPin ? 1 : 0)}, SW_OK);
                case INS_VERIFY_PIN:
                    return sw(null, checkPin(new String(data, StandardCharsets.UTF_8)));
                case INS_CHANGE_PIN: {
                    int n = data.length > 0 ? data[0] & 0xFF : -1;
                    if (n < 0 || 1 + n > data.length) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    String oldPin = new String(data, 1, n, StandardCharsets.UTF_8);
                    String newPin = new String(data, 1 + n, data.length - 1 - n, StandardCharsets.UTF_8);
                    return changePin(oldPin, newPin, SW_USER_CANCEL);
                }
                case INS_GET_CERT:
                    if (p1 != KEY_RSA && p1 != KEY_SM2) {
                        return sw(null, SW_NOT_FOUND);
                    }
                    return sw(getCertificate(p1).getEncoded(), SW_OK);
                case INS_SIGN: {
                    if (retries == 0) {
                        return sw(null, SW_PIN_BLOCKED);
                    }
                    if (!pinVerified) {
                        return sw(null, SW_NOT_VERIFIED);
                    }
                    String alg = signatureAlgorithm(p1, p2);
                    if (alg == null) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    if (!userConfirms) {
                        return sw(null, SW_USER_CANCEL);
                    }
                    Signature s = Signature.getInstance(alg, BC);
                    s.initSign(p1 == KEY_SM2 ? sm2Keys.getPrivate() : rsaKeys.getPrivate());
                    s.update(data);
                    return sw(s.sign(), SW_OK);
                }
                case INS_SIGN_DIGEST:
                    if (retries == 0) {
                        return sw(null, SW_PIN_BLOCKED);
                    }
                    if (!pinVerified) {
                        return sw(null, SW_NOT_VERIFIED);
                    }
                    if (p1 != KEY_SM2 || data.length != 32) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    if (!userConfirms) {
                        return sw(null, SW_USER_CANCEL);
                    }
                    return sw(sm2SignHash(data), SW_OK);
                default:
                    return sw(null, SW_INS_UNKNOWN);
            }
        } catch (Exception e) {
            return sw(null, 0x6F00);
        }
    }

    /** Class byte of the typed command form (INS = command type, data = a two-byte parameter then data). */
    public static final byte CLA_TYPED = (byte) 0xB0;
    /** Typed command: device information (TLV 01 offset, 02 length, 03 name, 04 version, 05 id + serial). */
    public static final int TYPE_DEVICE_INFO = 22;
    /** Typed command: battery level in percent. */
    public static final int TYPE_BATTERY = 41;
    /** Typed command: PIN information, first byte = maximum tries (high nibble) and tries left (low nibble). */
    public static final int TYPE_PIN_INFO = 39;
    /** Typed commands: select file, change PIN (format 4: old and new PIN as given), wait for the button. */
    public static final int TYPE_SELECT = 0;
    public static final int TYPE_CHANGE_PIN = 10;
    public static final int TYPE_CHANGE_WAIT = 9;
    private String pendingPin;
    /** The simulated key's battery level. */
    public volatile int batteryPercent = 100;

    /** Typed commands of the key's file system and signing (the 恒宝 dialect). */
    public static final int TYPE_DEVICE_STATUS = 2;
    public static final int TYPE_VERIFY_PIN = 4;
    public static final int TYPE_VERIFY_PIN_SM = 6;
    public static final int TYPE_READ = 13;
    public static final int TYPE_DIGEST_INIT = 15;
    public static final int TYPE_DIGEST_UPDATE = 16;
    public static final int TYPE_DIGEST_FINAL = 17;
    public static final int TYPE_SET_TIME = 18;
    public static final int TYPE_SIGN = 19;
    public static final int TYPE_FILE_INFO = 21;
    public static final int TYPE_SM2_Z = 48;
    /** Typed file ids: the application, its bank record, its container list, the certificates, the key files. */
    public static final int FID_APP = 0xADF1;
    public static final int FID_BANK = 0x0001;
    public static final int FID_CONTAINERS = 0x0002;
    public static final int FID_SM2_CERT = 0x0011;
    public static final int FID_RSA_CERT = 0x0012;
    public static final int FID_SM2_PUBLIC = 0x000B;
    public static final int FID_SM2_PRIVATE = 0x000A;
    public static final int FID_RSA_PUBLIC = 0x001B;
    public static final int FID_RSA_PRIVATE = 0x001A;
    private int typedFile = -1;
    private ByteArrayOutputStream digestInput;
    private int digestAlg = -1;
    private byte[] pendingHash;
    private boolean signAsked;

    /**
     * Answers the typed command form: B0 type P1 counter Lc (one byte, or 00 and two), data =
     * param1 (2) + param2 (2) + data.
     */
    private byte[] transmitTyped(byte[] apdu) {
        int type = apdu[1] & 0xFF;
        int at = (apdu.length > 6 && apdu[4] == 0 && apdu.length != 5) ? 7 : 5;
        byte[] body = apdu.length > at ? Arrays.copyOfRange(apdu, at, apdu.length) : new byte[0];
        int param1 = body.length >= 2 ? ((body[0] & 0xFF) << 8) | (body[1] & 0xFF) : 0;
        int param2 = body.length >= 4 ? ((body[2] & 0xFF) << 8) | (body[3] & 0xFF) : 0;
        byte[] data = body.length > 4 ? Arrays.copyOfRange(body, 4, body.length) : new byte[0];
        switch (type) {
            case TYPE_DEVICE_INFO: {
                byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
                java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
                o.write(0x01); o.write(0x02); o.write(0x00); o.write(0x00);
                o.write(0x02); o.write(0x02); o.write(0x10); o.write(0x00);
                byte[] name = "SIMKEY".getBytes(StandardCharsets.US_ASCII);
                o.write(0x03); o.write(Integer.parseInt(Integer.toHexString(name.length)) & 0xFF);
                o.write(name, 0, name.length);
                o.write(0x04); o.write(0x04); o.write(0x01); o.write(0x00); o.write(0x00); o.write(0x01);
                o.write(0x05); o.write(6 + sn.length);
                o.write(new byte[6], 0, 6);
                o.write(sn, 0, sn.length);
                return sw(o.toByteArray(), SW_OK);
            }
            case TYPE_SELECT:
                try {
                    if (param2 != FID_APP && typedFile(param2) == null) {
                        return sw(null, SW_FILE_NOT_FOUND);
                    }
                } catch (Exception e) {
                    return sw(null, 0x6F00);
                }
                typedFile = param2;
                return sw(null, SW_OK);
            case TYPE_DEVICE_STATUS:
                return sw(new byte[]{1}, SW_OK);
            case TYPE_FILE_INFO:
            case TYPE_READ: {
                byte[] f;
                try {
                    f = typedFile < 0 || typedFile == FID_APP ? null : typedFile(typedFile);
                } catch (Exception e) {
                    return sw(null, 0x6F00);
                }
                if (f == null) {
                    return sw(null, 0x6986);
                }
                if (type == TYPE_FILE_INFO) {
                    // block size, size, data size, mode, padding, two flags
                    return sw(new byte[]{0, 100, (byte) (f.length >> 8), (byte) f.length, (byte) (f.length >> 8), (byte) f.length, 0, 0, 0, 0}, SW_OK);
                }
                if (param1 >= f.length) {
                    return sw(null, 0x6B00);
                }
                return sw(Arrays.copyOfRange(f, param1, Math.min(f.length, param1 + param2)), SW_OK);
            }
            case TYPE_VERIFY_PIN:
            case TYPE_VERIFY_PIN_SM: {
                // the PIN's digits as hex text of the data
                String given = toHex(data);
                int r = checkPin(given);
                return sw(null, r);
            }
            case TYPE_SM2_Z: {
                if (param2 != FID_SM2_PUBLIC) {
                    return sw(null, SW_NOT_FOUND);
                }
                return sw(sm2Z(data), SW_OK);
            }
            case TYPE_DIGEST_INIT:
                digestInput = new ByteArrayOutputStream();
                pendingHash = null;
                signAsked = false;
                return sw(null, SW_OK);
            case TYPE_DIGEST_UPDATE:
            case TYPE_DIGEST_FINAL: {
                if (digestInput == null) {
                    return sw(null, 0x6985);
                }
                digestInput.write(data, 0, Math.min(param2, data.length));
                if (type == TYPE_DIGEST_UPDATE) {
                    return sw(null, SW_OK);
                }
                digestAlg = param1 & 0xFF;
                try {
                    pendingHash = digest(digestAlg, digestInput.toByteArray());
                } catch (Exception e) {
                    return sw(null, SW_WRONG_DATA);
                }
                digestInput = null;
                return pendingHash == null ? sw(null, SW_WRONG_DATA) : sw(pendingHash, SW_OK);
            }
            case TYPE_SET_TIME:
                return sw(null, SW_OK);
            case TYPE_SIGN: {
                if (retries == 0) {
                    return sw(null, SW_PIN_BLOCKED);
                }
                if (!pinVerified) {
                    return sw(null, SW_NOT_VERIFIED);
                }
                if (pendingHash == null || (param2 != FID_SM2_PRIVATE && param2 != FID_RSA_PRIVATE)) {
                    return sw(null, 0x6985);
                }
                if (!signAsked) {
                    signAsked = true;
                    return sw(null, 0x6C00); // press the button to confirm
                }
                signAsked = false;
                byte[] hash = pendingHash;
                pendingHash = null;
                if (!userConfirms) {
                    return sw(null, SW_USER_CANCEL);
                }
                try {
                    byte[] sig = param2 == FID_SM2_PRIVATE ? sm2SignHash(hash) : rsaSignHash(digestAlg, hash);
                    if (sig == null) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    // the key answers its signature low byte first
                    byte[] turned = new byte[sig.length];
                    for (int i = 0; i < sig.length; i++) {
                        turned[i] = sig[sig.length - 1 - i];
                    }
                    return sw(turned, SW_OK);
                } catch (Exception e) {
                    return sw(null, 0x6F00);
                }
            }
            case TYPE_CHANGE_PIN: {
                // data: the old PIN's bytes and the new PIN's bytes, as hex text of the PINs
                String pins = toHex(data);
                if (pins.length() <= pin.length()) {
                    return sw(null, SW_WRONG_DATA);
                }
                if (retries == 0) {
                    return sw(null, SW_PIN_BLOCKED);
                }
                if (!pins.substring(0, pin.length()).equals(pin)) {
                    retries--;
                    return sw(null, retries == 0 ? SW_PIN_BLOCKED : 0x63C0 | retries);
                }
                retries = MAX_RETRIES;
                pendingPin = pins.substring(pin.length());
                return sw(null, 0x6C00); // press the button to confirm
            }
            case TYPE_CHANGE_WAIT:
                if (pendingPin == null) {
                    return sw(null, 0x6985);
                }
                if (!userConfirms) {
                    pendingPin = null;
                    return sw(null, SW_USER_CANCEL);
                }
                pin = pendingPin;
                pendingPin = null;
                factoryPin = false;
                return sw(null, SW_OK);
            case TYPE_PIN_INFO:
                return sw(new byte[]{(byte) ((MAX_RETRIES << 4) | (retries & 0x0F)), (byte) (factoryPin ? 1 : 0)}, SW_OK);
            case TYPE_BATTERY:
                return sw(new byte[]{(byte) batteryPercent}, SW_OK);
            default:
                return sw(null, SW_INS_UNKNOWN);
        }
    }

    /**
     * The typed files, each as stored: the bank record (4 bytes, card type, the bank's 16-byte
     * name), the container list (records of a 64-byte name, key file ids, certificate file id and
     * key size code: 0x0F SM2, 0x04 RSA 2048; a name of FF ends it), the certificates (a two-byte
     * length and DER). Null when there is no such file.
     */
    private byte[] typedFile(int fid) throws Exception {
        switch (fid) {
            case FID_BANK: {
                byte[] f = new byte[0x4C];
                f[4] = 1;
                byte[] bank = "NXY".getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(bank, 0, f, 5, bank.length);
                return f;
            }
            case FID_CONTAINERS: {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                container(o, "SM2", FID_SM2_PUBLIC, FID_SM2_PRIVATE, FID_SM2_CERT, 0x0F);
                container(o, "RSA", FID_RSA_PUBLIC, FID_RSA_PRIVATE, FID_RSA_CERT, 0x04);
                byte[] end = new byte[76];
                Arrays.fill(end, (byte) 0xFF);
                o.write(end, 0, end.length);
                return o.toByteArray();
            }
            case FID_SM2_CERT:
            case FID_RSA_CERT: {
                byte[] der = getCertificate(fid == FID_SM2_CERT ? KEY_SM2 : KEY_RSA).getEncoded();
                byte[] f = new byte[2 + der.length];
                f[0] = (byte) (der.length >> 8);
                f[1] = (byte) der.length;
                System.arraycopy(der, 0, f, 2, der.length);
                return f;
            }
            default:
                return null;
        }
    }

    private static void container(ByteArrayOutputStream o, String name, int pub, int priv, int cert, int size) {
        byte[] n = Arrays.copyOf(name.getBytes(StandardCharsets.US_ASCII), 64);
        o.write(n, 0, 64);
        o.write(pub);
        o.write(priv);
        o.write(cert);
        o.write(0);
        o.write(size);
        o.write(new byte[7], 0, 7); // no exchange key
    }

    /** The hash of a typed digest: 0x40 SM3, 0x10 SHA-256, 0 SHA-1. */
    private static byte[] digest(int alg, byte[] data) throws Exception {
        switch (alg) {
            case 0x40: {
                org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
                d.update(data, 0, data.length);
                byte[] h = new byte[32];
                d.doFinal(h, 0);
                return h;
            }
            case 0x10: return java.security.MessageDigest.getInstance("SHA-256").digest(data);
            case 0x00: return java.security.MessageDigest.getInstance("SHA-1").digest(data);
            default: return null;
        }
    }

    /** SM2's Z for a user id and the key's public key: SM3(ENTL || ID || a || b || xG || yG || xA || yA). */
    private byte[] sm2Z(byte[] id) {
        org.bouncycastle.jce.interfaces.ECPublicKey k = (org.bouncycastle.jce.interfaces.ECPublicKey) sm2Keys.getPublic();
        org.bouncycastle.jce.spec.ECParameterSpec spec = k.getParameters();
        org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        org.bouncycastle.math.ec.ECPoint g = spec.getG().normalize();
        org.bouncycastle.math.ec.ECPoint q = k.getQ().normalize();
        for (byte[] b : new byte[][]{spec.getCurve().getA().getEncoded(), spec.getCurve().getB().getEncoded(),
                g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(),
                q.getAffineXCoord().getEncoded(), q.getAffineYCoord().getEncoded()}) {
            d.update(b, 0, b.length);
        }
        byte[] z = new byte[32];
        d.doFinal(z, 0);
        return z;
    }

    /** SM2 signature (DER r, s) of a digest e the key computed: r = (e + x1) mod n, s = (1 + d)^-1 (k - r d) mod n. */
    private byte[] sm2SignHash(byte[] e) throws Exception {
        org.bouncycastle.jce.interfaces.ECPrivateKey k = (org.bouncycastle.jce.interfaces.ECPrivateKey) sm2Keys.getPrivate();
        org.bouncycastle.jce.spec.ECParameterSpec spec = k.getParameters();
        BigInteger n = spec.getN();
        BigInteger d = k.getD();
        BigInteger em = new BigInteger(1, e);
        while (true) {
            BigInteger r0 = new BigInteger(n.bitLength(), random);
            if (r0.signum() == 0 || r0.compareTo(n) >= 0) {
                continue;
            }
            BigInteger x1 = spec.getG().multiply(r0).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = em.add(x1).mod(n);
            if (r.signum() == 0 || r.add(r0).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(r0.subtract(r.multiply(d))).mod(n);
            if (s.signum() == 0) {
                continue;
            }
            return new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
                    new org.bouncycastle.asn1.ASN1Integer(r), new org.bouncycastle.asn1.ASN1Integer(s)}).getEncoded();
        }
    }

    /** RSA PKCS#1 v1.5 signature of a digest the key computed (SHA-1 or SHA-256). */
    private byte[] rsaSignHash(int alg, byte[] hash) throws Exception {
        org.bouncycastle.asn1.ASN1ObjectIdentifier oid = alg == 0x10 ? org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_sha256
                : alg == 0x00 ? org.bouncycastle.asn1.oiw.OIWObjectIdentifiers.idSHA1 : null;
        if (oid == null) {
            return null;
        }
        byte[] info = new org.bouncycastle.asn1.x509.DigestInfo(
                new org.bouncycastle.asn1.x509.AlgorithmIdentifier(oid, org.bouncycastle.asn1.DERNull.INSTANCE), hash).getEncoded();
        Signature s = Signature.getInstance("NONEwithRSA", BC);
        s.initSign(rsaKeys.getPrivate());
        s.update(info);
        return s.sign();
    }

    /**
     * The key's files, each a two-byte length and its data: 0001 the serial, 0002 the certificate
     * version counter, 0003 the key directory (type 1 RSA / 2 SM2, key bits), 0004 the PIN state
     * (1 once changed from the factory PIN), 0B00+i the public key of directory entry i, 0C00 +
     * bits / 256 the certificate of a key size. Null when there is no such file.
     */
    private byte[] file(int fid) throws Exception {
        byte[] data;
        int rsaBits = ((java.security.interfaces.RSAPublicKey) rsaKeys.getPublic()).getModulus().bitLength();
        switch (fid) {
            case 0x0001: data = serial.getBytes(StandardCharsets.US_ASCII); break;
            case 0x0002: data = new byte[]{0, 0, 0, 1}; break;
            case 0x0003: data = new byte[]{KEY_RSA, (byte) (rsaBits >> 8), (byte) rsaBits, KEY_SM2, 0x01, 0x00}; break;
            case 0x0004: data = new byte[]{(byte) (factoryPin ? 0 : 1)}; break;
            case 0x0B00: data = rsaKeys.getPublic().getEncoded(); break;
            case 0x0B01: data = ((org.bouncycastle.jce.interfaces.ECPublicKey) sm2Keys.getPublic()).getQ().getEncoded(false); break;
            default:
                if (fid == 0x0C00 + rsaBits / 256) {
                    data = rsaCert.getEncoded();
                } else if (fid == 0x0C01) {
                    data = sm2Cert.getEncoded();
                } else {
                    return null;
                }
        }
        byte[] f = new byte[2 + data.length];
        f[0] = (byte) (data.length >> 8);
        f[1] = (byte) data.length;
        System.arraycopy(data, 0, f, 2, data.length);
        return f;
    }

    /** ISO algorithm ids of PSO: 1 SHA256, 2 SHA1, 3 MD5, 8 SHA384, 9 SHA512 (RSA 1024), 4, 5, 6, 10, 11 the same (RSA 2048), 7 SM3 with SM2. */
    private static String isoAlgorithm(int alg) {
        switch (alg) {
            case 1: case 4: return "SHA256withRSA";
            case 2: case 5: return "SHA1withRSA";
            case 3: case 6: return "MD5withRSA";
            case 8: case 10: return "SHA384withRSA";
            case 9: case 11: return "SHA512withRSA";
            case 7: return "SM3withSM2";
            default: return null;
        }
    }

    private byte[] transmitIso(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        int p3 = apdu.length > 4 ? apdu[4] & 0xFF : 0;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + p3)) : new byte[0];
        try {
            switch (ins) {
                case 0xA4: {
                    if (data.length != 2) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    int fid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                    if (fid != 0x3F00 && file(fid) == null) {
                        return sw(null, SW_FILE_NOT_FOUND);
                    }
                    selectedFile = fid;
                    return sw(null, SW_OK);
                }
                case 0xB0: {
                    byte[] f = selectedFile < 0 || selectedFile == 0x3F00 ? null : file(selectedFile);
                    if (f == null) {
                        return sw(null, 0x6986);
                    }
                    int offset = (p1 << 8) | p2;
                    int le = p3 == 0 ? 256 : p3;
                    if (offset >= f.length) {
                        return sw(null, 0x6B00);
                    }
                    return sw(Arrays.copyOfRange(f, offset, Math.min(f.length, offset + le)), SW_OK);
                }
                case 0x20:
                    if (data.length == 0) {
                        return sw(null, retries == 0 ? SW_PIN_BLOCKED : 0x63C0 | retries);
                    }
                    return sw(null, checkPin(new String(data, StandardCharsets.US_ASCII)));
                case 0x24: {
                    int lo = data.length > 0 ? data[0] & 0xFF : -1;
                    if (lo < 0 || lo + 2 > data.length || lo + 2 + (data[1 + lo] & 0xFF) > data.length) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    String oldPin = new String(data, 1, lo, StandardCharsets.US_ASCII);
                    String newPin = new String(data, 2 + lo, data[1 + lo] & 0xFF, StandardCharsets.US_ASCII);
                    return changePin(oldPin, newPin, SW_ISO_CANCEL);
                }
                case 0x84: {
                    challenge = new byte[p3 == 0 ? 8 : p3];
                    random.nextBytes(challenge);
                    return sw(challenge, SW_OK);
                }
                case 0x2A: {
                    if (p1 != 0x9E || p2 != 0x9A || data.length < 18) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    if (retries == 0) {
                        return sw(null, SW_PIN_BLOCKED);
                    }
                    if (!pinVerified) {
                        return sw(null, SW_NOT_VERIFIED);
                    }
                    byte[] session = Arrays.copyOfRange(data, 2, 18);
                    if (challenge == null || challenge.length != 16 || !Arrays.equals(challenge, session)) {
                        return sw(null, 0x6984);
                    }
                    challenge = null;
                    int index = data[0] & 0xFF;
                    String alg = isoAlgorithm(data[1] & 0xFF);
                    boolean sm2 = (data[1] & 0xFF) == 7;
                    if (alg == null || index != (sm2 ? 1 : 0)) {
                        return sw(null, SW_WRONG_DATA);
                    }
                    if (!userConfirms) {
                        return sw(null, SW_ISO_CANCEL);
                    }
                    Signature s = Signature.getInstance(alg, BC);
                    s.initSign(sm2 ? sm2Keys.getPrivate() : rsaKeys.getPrivate());
                    s.update(data, 18, data.length - 18);
                    return sw(s.sign(), SW_OK);
                }
                default:
                    return sw(null, SW_INS_UNKNOWN);
            }
        } catch (Exception e) {
            return sw(null, 0x6F00);
        }
    }

    /** The JCA name of the key's signature for key p1 and hash p2; SM2 signs with SM3 only. */
    public static String signatureAlgorithm(int key, int hash) {
        if (key == KEY_SM2) {
            return hash == 6 ? "SM3withSM2" : null;
        }
        switch (hash) {
            case 1: return "MD5withRSA";
            case 2: return "SHA1withRSA";
            case 3: return "SHA256withRSA";
            case 4: return "SHA384withRSA";
            case 5: return "SHA512withRSA";
            default: return null;
        }
    }

    /** Changes the PIN from oldPin to newPin (6 to 16 characters) when the holder presses the button; else cancel. */
    private byte[] changePin(String oldPin, String newPin, int cancel) {
        int r = checkPin(oldPin);
        if (r != SW_OK) {
            return sw(null, r);
        }
        if (newPin.length() < 6 || newPin.length() > 16) {
            return sw(null, SW_WRONG_DATA);
        }
        if (!userConfirms) {
            return sw(null, cancel);
        }
        pin = newPin;
        factoryPin = false;
        return sw(null, SW_OK);
    }

    private int checkPin(String given) {
        if (retries == 0) {
            return SW_PIN_BLOCKED;
        }
        if (!pin.equals(given)) {
            retries--;
            pinVerified = false;
            return retries == 0 ? SW_PIN_BLOCKED : 0x63C0 | retries;
        }
        retries = MAX_RETRIES;
        pinVerified = true;
        return SW_OK;
    }

    private static byte[] sw(byte[] data, int sw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (data != null) {
            out.write(data, 0, data.length);
        }
        out.write(sw >> 8);
        out.write(sw);
        return out.toByteArray();
    }

    /** Builds a command APDU: CLA INS P1 P2 Lc data. */
    public static byte[] command(byte ins, int p1, int p2, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CLA);
        out.write(ins);
        out.write(p1);
        out.write(p2);
        int n = data == null ? 0 : data.length;
        if (n > 0) {
            // past 255 bytes Lc is 0 and the data runs to the end of the command
            out.write(n > 255 ? 0 : n);
            out.write(data, 0, n);
        }
        return out.toByteArray();
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
