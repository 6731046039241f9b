// Stand-in for the SIM card in the phone: the V-shield applet (AID A000000046582D552D4B65793031)
// that the app reaches over a logical channel (TelephonyManager.iccOpenLogicalChannel, joined in
// tests by stubs.sim.ShadowSimTelephonyManager). It holds an SM2 key pair, a certificate for it
// issued by a test CA made at start, a card number, versions, a PIN (initial "123456", 6 tries,
// flagged initial until changed) and answers the applet commands listed at
// com.solvetec.ukey.manager.VCardApi_FFT, checking their MACs and PIN blocks with the transport key
// it shares with the tmjni stand-in (stubs/resources/vshield/transport_key.hex).
package stubs.sim;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimApplet {
    public static final String AID_VSHIELD = "A000000046582D552D4B65793031";
    public static final String AID_EID = "A000000003454944";
    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN(), X9.getH());
    private static final BigInteger N = X9.getN();
    private static final int MAX_TRIES = 6;
    private static SimApplet sim;

    private final SecureRandom random = new SecureRandom();
    private final byte[] transportKey;
    private final BigInteger d;
    private final ECPoint pub;
    private final byte[] cert;
    private final String cardNumber;
    private final Map<Integer, String> channels = new HashMap<>();
    private int nextChannel = 1;

    /** The eID applet's carrier id (hex), null on a SIM without eID. */
    private String eidCarrier;
    private String pin = "123456";
    private boolean initialPin = true;
    private int tries = MAX_TRIES;
    private boolean signByHand = false;
    private byte[] challenge;
    private boolean session;
    private boolean pinOk;
    private boolean signOpen;
    private String lastSw = "9000";
    /** The eID applet's signing PIN, its tries left, and the keyboard's PIN key and random of this session. */
    private String eidPin = "123456";
    private int eidTries = MAX_TRIES;
    private final BigInteger eidPinKey = scalar();
    private byte[] keyboardRandom;
    /** What the user types at the SIM toolkit's own PIN prompt (the applet's VERIFY without data). */
    private String stkInput;

    /** The SIM of this run, made on first use: V-shield and eID applets. */
    public static synchronized SimApplet get() {
        if (sim == null) {
            sim = new SimApplet("6217001200000001", "CN=Zhang San@110101199001011234,O=Stand-in Bank,C=CN");
            sim.setEid("E1D0" + Hex.toHexString("6217001200000001".getBytes(StandardCharsets.US_ASCII)).substring(0, 28));
        }
        return sim;
    }

    /** Puts a fresh card (new key, certificate and PIN) in the phone. */
    public static synchronized SimApplet insert(String cardNumber, String subject) {
        sim = new SimApplet(cardNumber, subject);
        return sim;
    }

    /** Takes the card out: no channel opens. */
    public static synchronized void remove() {
        sim = new SimApplet(null, null);
    }

    private SimApplet(String cardNumber, String subject) {
        this.cardNumber = cardNumber;
        transportKey = Hex.decode(resource("/vshield/transport_key.hex").trim());
        d = scalar();
        pub = DOMAIN.getG().multiply(d).normalize();
        cert = subject == null ? null : issue(subject);
    }

    public boolean present() {
        return cardNumber != null;
    }

    public String pin() {
        return pin;
    }

    /** The user changed the PIN (on an earlier day): it is no longer the initial one. */
    public synchronized void setPin(String newPin) {
        pin = newPin;
        initialPin = false;
    }

    public void setSignByHand(boolean byHand) {
        signByHand = byHand;
    }

    /** DER certificate of the applet's key. */
    public byte[] certificate() {
        return cert;
    }

    /** Opens a logical channel to the applet aid: the channel number, or -1 when no applet has it. */
    public synchronized int open(String aid) {
        if (!present() || !(AID_VSHIELD.equalsIgnoreCase(aid) || AID_EID.equalsIgnoreCase(aid) && eidCarrier != null)) {
            return -1;
        }
        int ch = nextChannel++;
        channels.put(ch, aid.toUpperCase());
        session = pinOk = signOpen = false;
        return ch;
    }

    public byte[] selectResponse() {
        return Hex.decode("6F10840E" + AID_VSHIELD + "9000");
    }

    public synchronized boolean close(int channel) {
        return channels.remove(channel) != null;
    }

    /** One command (hex, header and data) on an open channel: the reply hex, status word last. */
    public synchronized String transmit(int channel, String apdu) {
        if (!channels.containsKey(channel)) {
            return "6881";
        }
        String a = apdu.toUpperCase();
        if (AID_EID.equals(channels.get(channel))) {
            return eid(a);
        }
        String head = a.substring(0, 4);
        String p1p2 = a.substring(4, 8);
        String body = a.length() > 10 ? a.substring(10) : "";
        String reply;
        switch (head) {
            case "00A4":
                reply = body.equals(AID_VSHIELD) ? "9000" : "6A82";
                break;
            case "B110":
                reply = Hex.toHexString(cardNumber.getBytes(StandardCharsets.US_ASCII)) + "9000";
                break;
            case "B112":
                reply = "01000300" + "02010000" + "01000000" + "9000";
                break;
            case "B116":
                reply = String.format("%02X%02X9000", tries, initialPin ? 1 : 0);
                break;
            case "B126":
                reply = "01".equals(p1p2.substring(0, 2)) ? Hex.toHexString(cert) + "9000" : "6A88";
                break;
            case "B220":
                challenge = new byte[8];
                random.nextBytes(challenge);
                session = false;
                reply = Hex.toHexString(challenge) + "9000";
                break;
            case "B113":
                reply = withMac(body, 4, data -> {
                    session = challenge != null && Arrays.equals(data, des(challenge));
                    challenge = null;
                    return session ? "9000" : "6982";
                });
                break;
            case "B115":
                reply = withMac(body, 4, data -> session ? checkPin(data) : "6982");
                break;
            case "B128":
                reply = withMac(body, 4, data -> {
                    if (!session) {
                        return "6982";
                    }
                    int half = data.length / 2;
                    String sw = checkPin(Arrays.copyOf(data, half));
                    if (!"9000".equals(sw)) {
                        return sw;
                    }
                    String next = pinOf(Arrays.copyOfRange(data, half, data.length));
                    if (next == null || !digest(next) && (next.length() != 6 || next.chars().distinct().count() == 1)) {
                        return "6A80";
                    }
                    pin = next;
                    initialPin = false;
                    return "9000";
                });
                break;
            case "B12B":
                reply = withMac(body, 4, data -> {
                    // The bank's reset data: the cryptogram of (challenge || new PIN block).
                    if (challenge == null || data.length < 16) {
                        return "6985";
                    }
                    byte[] clear = undes(data);
                    if (!Arrays.equals(Arrays.copyOf(clear, 8), challenge)) {
                        return "6982";
                    }
                    String next = pinIn(Arrays.copyOfRange(clear, 8, clear.length));
                    if (next == null) {
                        return "6A80";
                    }
                    pin = next;
                    tries = MAX_TRIES;
                    initialPin = true;
                    challenge = null;
                    return "9000";
                });
                break;
            case "B122":
                if ("02".equals(p1p2.substring(0, 2))) {
                    reply = (signByHand ? "02" : "01") + "9000";
                } else {
                    signOpen = false;
                    pinOk = false;
                    reply = "9000";
                }
                break;
            case "B130":
                reply = withMac(body, 4, data -> {
                    signOpen = pinOk;
                    return pinOk ? "9000" : "6982";
                });
                break;
            case "B12F":
                reply = withMacData(body, data -> signOpen && data.length == 32 ? sign(data) + "9000" : "6985");
                break;
            default:
                reply = "6D00";
        }
        lastSw = reply.substring(reply.length() - 4);
        return reply;
    }

    /** Puts an eID applet with this carrier id on the card. */
    public synchronized void setEid(String carrierHex) {
        eidCarrier = carrierHex;
    }

    /**
     * The eID applet: select (FCI with its label), keyboard random and PIN key (8004), card info
     * (8010), carrier id (8012 00), card serial (8012 01), may open (8014), delete the eID (8016 03),
     * verify PIN (8020), reset-PIN check (802C),
     * and the secure keyboard's PIN cryptogram, sent as it is (SM2, C1C3C2, to the PIN key, of
     * LV(PIN) || LV(random)): one to verify, an old and a new one to change.
     */
    private String eid(String a) {
        String head = a.substring(0, 4);
        String p1 = a.substring(4, 6);
        switch (head) {
            case "00A4":
                // FCI: the aid (84), the application label OL01 (50)
                return a.substring(10).startsWith(AID_EID) ? "6F1284" + "08" + AID_EID + "A506" + "5004" + "4F4C3031" + "9000" : "6A82";
            case "8004":
                keyboardRandom = new byte[4];
                random.nextBytes(keyboardRandom);
                org.bouncycastle.math.ec.ECPoint q = DOMAIN.getG().multiply(eidPinKey).normalize();
                return Hex.toHexString(keyboardRandom) + Hex.toHexString(q.getEncoded(false)).substring(2) + "9000";
            case "8010":
                // Card info: version 01, eID present 01, keyboard supported 01.
                return "01" + "01" + "01" + "9000";
            case "8012":
                return "00".equals(p1) ? eidCarrier + "9000"
                        : "01".equals(p1) ? eidCarrier.substring(eidCarrier.length() - 20) + "9000" : "6A86";
            case "8014":
                return "00".equals(p1) ? "9000" : "6A86";
            case "8020":
                // VERIFY: the PIN in the data (ASCII), or, with none, the one typed at the SIM toolkit's prompt
                return checkEidPin(a.length() > 10 ? new String(Hex.decode(a.substring(10)), StandardCharsets.US_ASCII) : stkInput);
            case "8016":
                // delete the eID file (P1 03): the applet holds no eID after it
                if (!"03".equals(p1)) return "6A86";
                eidCarrier = null;
                return "9000";
            case "802C":
                // may the phone reset the eID PIN (P1 00): this applet allows it
                return "00".equals(p1) ? "9000" : "6A86";
            default:
                return keyboardPin(Hex.decode(a));
        }
    }

    /** A keyboard PIN cryptogram (or two: old, new): the PIN checked (and changed). */
    private String keyboardPin(byte[] data) {
        if (keyboardRandom == null) {
            return "6D00";
        }
        String[] pins = data.length % 2 == 0 && data.length > 200 ? new String[]{
                pinOfCipher(Arrays.copyOf(data, data.length / 2)), pinOfCipher(Arrays.copyOfRange(data, data.length / 2, data.length))}
                : new String[]{pinOfCipher(data)};
        if (pins[0] == null || pins.length == 2 && pins[1] == null) {
            return "6D00";
        }
        String sw = checkEidPin(pins[0]);
        if ("9000".equals(sw) && pins.length == 2) {
            eidPin = pins[1];
        }
        return sw;
    }

    private String checkEidPin(String given) {
        if (given == null) {
            return "6985";
        }
        if (eidTries == 0) {
            return "6983";
        }
        if (!eidPin.equals(given)) {
            eidTries--;
            return eidTries == 0 ? "6983" : String.format("63C%X", eidTries);
        }
        eidTries = MAX_TRIES;
        return "9000";
    }

    /** The user types this PIN when the SIM toolkit asks for the eID PIN. */
    public synchronized void stkInput(String pin) {
        stkInput = pin;
    }

    /** The PIN in a cryptogram of LV(PIN) || LV(this session's random), null when it is none. */
    private String pinOfCipher(byte[] c) {
        try {
            org.bouncycastle.crypto.engines.SM2Engine e = new org.bouncycastle.crypto.engines.SM2Engine(org.bouncycastle.crypto.engines.SM2Engine.Mode.C1C3C2);
            e.init(false, new ECPrivateKeyParameters(eidPinKey, DOMAIN));
            byte[] in = new byte[c.length + 1];
            in[0] = 4;
            System.arraycopy(c, 0, in, 1, c.length);
            byte[] clear = e.processBlock(in, 0, in.length);
            int n = clear[0];
            byte[] rnd = Arrays.copyOfRange(clear, n + 2, n + 2 + clear[n + 1]);
            return Arrays.equals(rnd, keyboardRandom) ? new String(clear, 1, n, StandardCharsets.US_ASCII) : null;
        } catch (Exception ex) {
            return null;
        }
    }

    /** The eID signing PIN (set when the eID was opened). */
    public synchronized void setEidPin(String pin) {
        eidPin = pin;
    }

    public String lastStatusWord() {
        return lastSw;
    }

    private String checkPin(byte[] block) {
        if (tries == 0) {
            return "6983";
        }
        String given = pinOf(block);
        if (pin.equalsIgnoreCase(String.valueOf(given)) || given != null && digest(given) && given.equalsIgnoreCase(sm3Hex(pin))) {
            tries = MAX_TRIES;
            pinOk = true;
            return "9000";
        }
        tries--;
        pinOk = false;
        return tries == 0 ? "6983" : String.format("63C%X", tries);
    }

    /**
     * The app's secure keyboard hands over a PIN as its SM3 digest (64 hex; the app's first-set
     * screen sends the digest of the initial PIN): such a PIN matches the PIN it is the digest
     * of, and is kept as given when set; the keyboard screen has checked its strength.
     */
    private static boolean digest(String given) {
        return given.matches("[0-9A-Fa-f]{64}");
    }

    private static String sm3Hex(String text) {
        org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        d.update(in, 0, in.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    /** The PIN in a DESede PIN block (digits, 0x80, zeros), or null when it is malformed. */
    private String pinOf(byte[] block) {
        return pinIn(undes(block));
    }

    /** The PIN in a clear PIN block. */
    private static String pinIn(byte[] clear) {
        int end = clear.length - 1;
        while (end >= 0 && clear[end] == 0) {
            end--;
        }
        if (end < 0 || clear[end] != (byte) 0x80) {
            return null;
        }
        return new String(clear, 0, end, StandardCharsets.US_ASCII);
    }

    interface Step {
        String run(byte[] data);
    }

    /** Checks the trailing MAC (macLen bytes) over the data before running the step. */
    private String withMac(String body, int macLen, Step step) {
        if (body.length() < macLen * 2) {
            return "6700";
        }
        String data = body.substring(0, body.length() - macLen * 2);
        String mac = body.substring(body.length() - macLen * 2);
        if (!mac.equalsIgnoreCase(Hex.toHexString(mac(Hex.decode(data))).substring(0, macLen * 2))) {
            return "6988";
        }
        return step.run(Hex.decode(data));
    }

    private String withMacData(String body, Step step) {
        return withMac(body, 4, step);
    }

    /** Raw SM2 signature (r || s, hex) of the digest e with the applet key. */
    private String sign(byte[] digest) {
        BigInteger e = new BigInteger(1, digest);
        while (true) {
            BigInteger k = scalar();
            BigInteger x = DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = e.add(x).mod(N);
            if (r.signum() == 0 || r.add(k).equals(N)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(N).multiply(k.subtract(r.multiply(d))).mod(N);
            if (s.signum() != 0) {
                return Hex.toHexString(fixed(r)) + Hex.toHexString(fixed(s));
            }
        }
    }

    private byte[] mac(byte[] data) {
        byte[] in = new byte[(data.length / 8 + 1) * 8];
        System.arraycopy(data, 0, in, 0, data.length);
        in[data.length] = (byte) 0x80;
        byte[] out = des(in);
        return Arrays.copyOfRange(out, out.length - 8, out.length - 4);
    }

    private byte[] des(byte[] in) {
        return cipher(Cipher.ENCRYPT_MODE, in);
    }

    private byte[] undes(byte[] in) {
        return cipher(Cipher.DECRYPT_MODE, in);
    }

    private byte[] cipher(int mode, byte[] in) {
        try {
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(mode, new SecretKeySpec(transportKey, "DESede"), new IvParameterSpec(new byte[8]));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] issue(String subject) {
        try {
            BigInteger caKey = scalar();
            AlgorithmIdentifier alg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
            V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
            g.setSerialNumber(new ASN1Integer(new BigInteger(63, random)));
            g.setIssuer(new X500Name("CN=Test V-shield CA,O=Stand-in Bank,C=CN"));
            g.setSubject(new X500Name(subject));
            long now = System.currentTimeMillis();
            g.setStartDate(new Time(new Date(now - 60000)));
            g.setEndDate(new Time(new Date(now + 3L * 365 * 24 * 3600 * 1000)));
            g.setSignature(alg);
            g.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(
                    new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                    pub.getEncoded(false)));
            TBSCertificate tbs = g.generateTBSCertificate();
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(caKey, DOMAIN), random));
            byte[] t = tbs.getEncoded("DER");
            signer.update(t, 0, t.length);
            return new DERSequence(new ASN1Encodable[]{tbs, alg, new DERBitString(signer.generateSignature())}).getEncoded("DER");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private BigInteger scalar() {
        BigInteger k;
        do {
            k = new BigInteger(N.bitLength(), random);
        } while (k.signum() == 0 || k.compareTo(N.subtract(BigInteger.ONE)) >= 0);
        return k;
    }

    private static byte[] fixed(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(32, b.length);
        System.arraycopy(b, b.length - n, out, 32 - n, n);
        return out;
    }

    private static String resource(String name) {
        try (InputStream in = SimApplet.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }
}
