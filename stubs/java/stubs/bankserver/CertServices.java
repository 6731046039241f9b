// Stand-in for the soft-certificate CA server (the renlelio SDK's server side) and the bank's V-shield
// services (soft-cert open/close, certificate query, V-shield PIN reset) inside the bank-server
// stand-in: securityPolicySynController, createPartPublicKey, applyCertController, partSign,
// updateCertController, outCertRevoke, modifyPinPassword, reSetPinPassword, synCertRecord and
// sysOperLog under <service url>/softcert/. It holds a test CA (an SM2 key made at start) and the
// server half d2 of each user's split signing key (the phone keeps d1; the certificate carries
// P = (d1*d2)^-1*G - G), issues real X.509 certificates (SM3withSM2) and revokes them.
// Wire form, as the SDK's NetHelper sends it: {"Request":{entcyInfo, kInfo, signInfo}} where kInfo
// is the SM4 key SM2-encrypted to this server's key (stubs/resources/softcred) and entcyInfo the
// SM4-CBC request JSON; the answer {"Response":{entcyInfo, signInfo}} carries Base64(JSON) under the
// same key, SM2-signed by this server.
package stubs.bankserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CertServices implements BankServer.Part {

    public static final String PREFIX = "softcert/";

    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN(), X9.getH());
    private static final BigInteger N = X9.getN();
    private static final long DAY = 24L * 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final JsonObject conf;
    private final ECPrivateKeyParameters serverKey;
    private final ECPrivateKeyParameters caKey;
    private final X500Name caName;
    /** Users by userid: split-key share, PIN check value, certificate, pending apply state. */
    private final Map<String, User> users = new HashMap<>();
    private final Set<String> revoked = new LinkedHashSet<>();
    private final List<String> records = new ArrayList<>();
    /** Users who opened the soft certificate as a signing factor (iMOcert.do). */
    private final Set<String> opened = new LinkedHashSet<>();
    /** eID sign commands given out (step 5), carrier id by relation id. */
    private final Map<String, String> eidSignCmds = new HashMap<>();
    /** The internet bank's transactions waiting for the V-shield, by vKey (usrId+prodId). */
    private final Map<String, JsonObject> vSignOrders = new HashMap<>();
    /** V-shield PIN resets by request id (vKeyUnlockApplyS.do). */
    private final Map<String, JsonObject> vKeyResets = new HashMap<>();

    static final class User {
        BigInteger d2;
        ECPoint pub;
        String pinCheck;
        int pinErr;
        BigInteger k2;
        BigInteger e;
        Certificate cert;
        String dn;
    }

    public CertServices() {
        conf = readJson("/stubs/bankserver/vshield.json");
        serverKey = new ECPrivateKeyParameters(new BigInteger(readText("/softcred/server_key.hex").trim(), 16), DOMAIN);
        caKey = new ECPrivateKeyParameters(scalar(), DOMAIN);
        caName = new X500Name(conf.get("caName").getAsString());
    }

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        switch (path) {
            case "softCertificate/softCertificate.do":
                // The SMS code and the transaction-password cipher of the soft-cert apply screen.
                if (empty(p.get("ownObj")) || empty(p.get("smsSN")) || empty(p.get("certCntnt00")) || empty(p.get("certCntnt02"))) {
                    return BankServer.error("SC00001", "验证信息不完整");
                }
                // This stub only checks that the user, SMS serial and two content fields are
                // present, so any SMS code and transaction-password cipher pass, whereas the bank
                // checks the code the user received and the transaction password before answering
                // success.
                return BankServer.ok();
            case "softCertificate/iMOcert.do": {
                // Opens (openFlag 1) or closes the soft certificate as a signing factor of the user.
                String user = p.get("ownObj");
                if (empty(user) || empty(p.get("list"))) {
                    return BankServer.error("SC00002", "缺少用户或证书类型");
                }
                JsonObject item = new JsonParser().parse(p.get("list")).getAsJsonArray().get(0).getAsJsonObject();
                synchronized (this) {
                    if ("1".equals(s(item, "openFlag"))) {
                        opened.add(user);
                    } else {
                        opened.remove(user);
                    }
                }
                return BankServer.ok();
            }
            case "transfer/preSmtXfeOrd.do": {
                // A user with no soft certificate (none issued, none opened) is held to the
                // no-certificate single limit: over it the bank asks for a certificate (PCA1085).
                JsonObject u = LoginServices.byUsrId(bank, LoginServices.session(bank));
                String user = u == null ? null : s(u, "usrId");
                java.math.BigDecimal amt;
                try {
                    amt = new java.math.BigDecimal(p.getOrDefault("xfeAmt", ""));
                } catch (NumberFormatException e) {
                    return null;
                }
                synchronized (this) {
                    if (user == null || certOf(user) != null || opened.contains(user)
                            || amt.compareTo(conf.get("noCertSingleLimit").getAsBigDecimal()) <= 0) {
                        return null;
                    }
                }
                return BankServer.error("PCA1085", "该笔交易已超过单笔限额");
            }
            case "coreHB/eidCertDec.do":
                return eidSign(p);
            case "ibank/vKeyConfirmOrd.do":
                return vSignOrder(bank, p);
            case "transfer/qryVCode.do":
                return vSignData(p);
            case "core/setVSignData.do":
                return vSigned(p);
            case "core/vKeyUnlockApplyS.do":
                return vKeyUnlock(p);
            case "core/VkeyResetStat.do": {
                // The app reports that the V-shield took the reset data.
                String key = p.get("vKeyNo");
                synchronized (this) {
                    if (empty(key) || !vKeyResets.containsKey(key)) {
                        return BankServer.error("VK00003", "无此V盾重置申请");
                    }
                    vKeyResets.get(key).addProperty("resetStat", p.get("resetStat"));
                    for (com.google.gson.JsonElement e : bank.data().getAsJsonArray("users")) {
                        if (s(vKeyResets.get(key), "cardNo").equals(s(e.getAsJsonObject(), "eqpNo"))) {
                            e.getAsJsonObject().addProperty("vKeyResetStat", p.get("resetStat"));
                        }
                    }
                }
                return BankServer.ok();
            }
            case "base/qryUsrOCert.do": {
                JsonObject o = BankServer.ok();
                Certificate c = certOf(p.get("ownObj"));
                try {
                    o.addProperty("grpCert", c == null ? "" : Base64.getEncoder().encodeToString(c.getEncoded("DER")));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return o;
            }
            default:
                break;
        }
        if (!path.startsWith(PREFIX) || p.get("Request") == null) {
            return null;
        }
        String service = path.substring(PREFIX.length()).replace("/", "");
        JsonObject req = new JsonParser().parse(p.get("Request")).getAsJsonObject();
        String key = new String(sm2Decrypt(b64(s(req, "kInfo"))), StandardCharsets.UTF_8);
        JsonObject in = new JsonParser().parse(new String(sm4(false, key, b64(s(req, "entcyInfo"))), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject out;
        synchronized (this) {
            out = serve(service, in);
        }
        if (out == null) {
            return null;
        }
        out.addProperty("processTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String body = Base64.getEncoder().encodeToString(out.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject sealed = new JsonObject();
        sealed.addProperty("entcyInfo", Base64.getEncoder().encodeToString(sm4(true, key, body.getBytes(StandardCharsets.UTF_8))));
        sealed.addProperty("signInfo", Base64.getEncoder().encodeToString(sign(serverKey, body.getBytes(StandardCharsets.UTF_8))));
        JsonObject answer = new JsonObject();
        answer.add("Response", sealed);
        return answer;
    }

    /** Serial numbers (hex) revoked so far. */
    public synchronized Set<String> revokedSerials() {
        return new LinkedHashSet<>(revoked);
    }

    public synchronized Certificate certOf(String userid) {
        User u = users.get(userid);
        return u == null ? null : u.cert;
    }

    public X500Name caName() {
        return caName;
    }

    public ECPoint caPublicKey() {
        return DOMAIN.getG().multiply(caKey.getD()).normalize();
    }

    private JsonObject serve(String service, JsonObject in) {
        String userid = s(in, "userid");
        User u = users.get(userid);
        switch (service) {
            case "securityPolicySynController": {
                JsonObject o = result("000000", "");
                o.addProperty("cipherEquipmentId", Hex.toHexString(sm3((s(in, "androidId") + "|" + s(in, "serialNumber")).getBytes())));
                o.addProperty("appStatus", "1");
                o.addProperty("certStatus", String.valueOf(certStatus(u)));
                return o;
            }
            case "createPartPublicKey": {
                ECPoint p1 = DOMAIN.getCurve().decodePoint(b64(s(in, "p1")));
                User n = new User();
                n.d2 = scalar();
                n.pub = p1.multiply(n.d2.modInverse(N)).subtract(DOMAIN.getG()).normalize();
                n.pinCheck = pinCheck(userid, s(in, "pin"));
                n.k2 = scalar();
                n.e = new BigInteger(1, sm3((userid + "|" + s(in, "serialNumber")).getBytes(), n.pub.getEncoded(false)));
                if (u != null && u.cert != null) {
                    n.cert = u.cert;
                    n.dn = u.dn;
                }
                users.put(userid, n);
                JsonObject o = result("000000", "");
                o.addProperty("Q1", Base64.getEncoder().encodeToString(DOMAIN.getG().multiply(n.k2).normalize().getEncoded(false)));
                o.addProperty("E", Base64.getEncoder().encodeToString(fixed(n.e)));
                return o;
            }
            case "applyCertController": {
                if (u == null || u.k2 == null) {
                    return result("001032", "no key share for this user");
                }
                BigInteger r = num(s(in, "r"));
                BigInteger s = u.d2.multiply(u.k2).multiply(num(s(in, "s2"))).add(u.d2.multiply(num(s(in, "s3"))))
                        .subtract(r).mod(N);
                BigInteger e = u.e;
                u.k2 = null;
                u.e = null;
                if (!verify(u.pub, e, r, s)) {
                    return result("000025", "key share signature does not verify");
                }
                if (u.cert != null) {
                    revoked.add(u.cert.getSerialNumber().getValue().toString(16));
                }
                u.dn = "CN=" + s(in, "userName") + "@" + s(in, "userIdNo") + ",OU=" + s(in, "websiteCode") + ",O="
                        + s(in, "organCode") + ",C=CN";
                u.cert = issue(u.dn, u.pub, new Date());
                return certAnswer(u);
            }
            case "partSign": {
                JsonObject refused = check(u, s(in, "pin"), userid);
                if (refused != null) {
                    return refused;
                }
                ECPoint q1 = DOMAIN.getCurve().decodePoint(b64(s(in, "q1")));
                BigInteger e = num(s(in, "e_3"));
                BigInteger k2 = scalar();
                BigInteger k3 = scalar();
                BigInteger x = q1.multiply(k3).add(DOMAIN.getG().multiply(k2)).normalize().getAffineXCoord().toBigInteger();
                BigInteger r = e.add(x).mod(N);
                JsonObject o = result("000000", "");
                o.addProperty("S2", Base64.getEncoder().encodeToString(fixed(u.d2.multiply(k3).mod(N))));
                o.addProperty("S3", Base64.getEncoder().encodeToString(fixed(u.d2.multiply(r.add(k2)).mod(N))));
                o.addProperty("R", Base64.getEncoder().encodeToString(fixed(r)));
                return o;
            }
            case "updateCertController": {
                JsonObject refused = check(u, s(in, "pin"), userid);
                if (refused != null) {
                    return refused;
                }
                revoked.add(u.cert.getSerialNumber().getValue().toString(16));
                u.cert = issue(u.dn, u.pub, new Date());
                return certAnswer(u);
            }
            case "outCertRevoke": {
                JsonObject refused = check(u, s(in, "pin"), userid);
                if (refused != null) {
                    return refused;
                }
                revoked.add(u.cert.getSerialNumber().getValue().toString(16));
                users.remove(userid);
                return result("000000", "");
            }
            case "modifyPinPassword": {
                JsonObject refused = check(u, s(in, "oldPin"), userid);
                if (refused != null) {
                    return refused;
                }
                u.pinCheck = pinCheck(userid, s(in, "newPin"));
                return result("000000", "");
            }
            case "reSetPinPassword": {
                if (u == null || u.cert == null) {
                    return result("000048", "no certificate");
                }
                u.pinCheck = pinCheck(userid, s(in, "newPin"));
                u.pinErr = 0;
                return result("000000", "");
            }
            case "synCertRecord":
                records.add(userid + "|" + s(in, "operaType") + "|" + s(in, "serialNumber"));
                return result("000000", "");
            case "sysOperLog":
                records.add("risk|" + (in.has("riskList") ? in.get("riskList").toString() : "[]"));
                return result("000000", "");
            default:
                return null;
        }
    }

    /**
     * The bank's eID verification, step 5: for the carrier id the phone read (hex), the sign
     * command the eID is to sign: Base64(version 1, chat type 4 (the phone's eID), 32-character
     * relation id, length-of-length, length, the data to sign: SM3 of relation id, carrier and the
     * text displayed), kept by relation id for step 6.
     */
    private synchronized JsonObject eidSign(Map<String, String> p) {
        if (!"5".equals(p.get("opTyp"))) {
            return null;
        }
        String carrier = p.getOrDefault("idcarrier", "");
        if (!carrier.matches("([0-9A-Fa-f]{2}){8,}")) {
            return BankServer.error("EID0001", "载体标识无效");
        }
        String relationId = Hex.toHexString(sm3(scalar().toByteArray())).substring(0, 32);
        byte[] data = sm3(relationId.getBytes(StandardCharsets.UTF_8), Hex.decode(carrier),
                p.getOrDefault("data_to_be_displayed", "").getBytes(StandardCharsets.UTF_8));
        byte[] cmd = new byte[2 + 32 + 2 + data.length];
        cmd[0] = 1;
        cmd[1] = 4;
        System.arraycopy(relationId.getBytes(StandardCharsets.US_ASCII), 0, cmd, 2, 32);
        cmd[34] = 1;
        cmd[35] = (byte) data.length;
        System.arraycopy(data, 0, cmd, 36, data.length);
        eidSignCmds.put(relationId, carrier);
        JsonObject sign = new JsonObject();
        sign.addProperty("signCmd", Base64.getEncoder().encodeToString(cmd));
        sign.addProperty("relationId", relationId);
        JsonObject eidSign = new JsonObject();
        eidSign.add("data", sign);
        JsonObject o = BankServer.ok();
        o.addProperty("eid_sign", eidSign.toString());
        o.addProperty("relation_id", relationId);
        return o;
    }

    /**
     * The internet bank's side of a V-shield confirmation: a transaction of the user (lgnNm) made on
     * the bank's web site waits for the user's V-shield; the site shows this QR text (Base64 of
     * idCd|07|vKey|card|IP|rKey, vKey = usrId+prodId) for the phone to scan.
     */
    private synchronized JsonObject vSignOrder(BankServer bank, Map<String, String> p) {
        JsonObject u = LoginServices.byUsrId(bank, p.get("lgnNm"));
        if (u == null || empty(s(u, "eqpNo")) || empty(p.get("prodId")) || empty(p.get("text"))) {
            return BankServer.error("VK00004", "该用户未绑定V盾");
        }
        JsonObject order = new JsonObject();
        order.addProperty("idCd", String.format("VQ%08d", vSignOrders.size() + 1));
        order.addProperty("vKey", s(u, "usrId") + "+" + p.get("prodId"));
        order.addProperty("card", s(u, "eqpNo"));
        order.addProperty("text", p.get("text") + ";" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        order.addProperty("rKey", Hex.toHexString(sm3(scalar().toByteArray())).substring(0, 8));
        order.addProperty("stat", "0");
        vSignOrders.put(s(order, "vKey"), order);
        String qr = String.join("|", s(order, "idCd"), "07", s(order, "vKey"), s(order, "card"), p.getOrDefault("IPAddr", ""), s(order, "rKey"));
        JsonObject o = BankServer.ok();
        o.addProperty("qrCode", Base64.getEncoder().encodeToString(qr.getBytes(StandardCharsets.UTF_8)));
        o.addProperty("idCd", s(order, "idCd"));
        return o;
    }

    /** The waiting transaction's text for the phone, 3DES-sealed (hex) under the channel's V-shield key, twice. */
    private synchronized JsonObject vSignData(Map<String, String> p) {
        JsonObject order = vSignOrders.get(p.getOrDefault("vKey", ""));
        if (order == null || !"0".equals(s(order, "stat"))) {
            return BankServer.error("VK00005", "无待确认的交易");
        }
        String inner = des3(s(order, "text"));
        JsonObject o = BankServer.ok();
        o.addProperty("vValue", des3(String.join(",", s(order, "idCd"), s(order, "vKey"), s(order, "rKey"), inner)));
        o.addProperty("vState", s(order, "stat"));
        return o;
    }

    /**
     * The phone's V-shield signature of the transaction: a PKCS#7 SignedData (SM3/SM2) whose content
     * is the text shown, signed (raw r||s) by the key of the V-shield certificate it carries, issued
     * to the card the order waits for by the V-shield CA; the order is then confirmed.
     */
    private synchronized JsonObject vSigned(Map<String, String> p) {
        JsonObject order = vSignOrders.get(p.getOrDefault("qrCdId", ""));
        if (order == null || !"0".equals(s(order, "stat")) || !s(order, "idCd").equals(p.get("idCd"))) {
            return BankServer.error("VK00005", "无待确认的交易");
        }
        try {
            byte[] text = Base64.getDecoder().decode(p.getOrDefault("plaTxt", ""));
            // ContentInfo {oid, [0] SignedData {version, digests, {oid, [0] content}, [0] certificates, signerInfos}}
            org.bouncycastle.asn1.ASN1Sequence sd = org.bouncycastle.asn1.ASN1Sequence.getInstance(
                    ((org.bouncycastle.asn1.ASN1TaggedObject) org.bouncycastle.asn1.ASN1Sequence.getInstance(
                            Base64.getDecoder().decode(p.getOrDefault("cipTxt", ""))).getObjectAt(1)).getObject());
            byte[] content = org.bouncycastle.asn1.ASN1OctetString.getInstance(((org.bouncycastle.asn1.ASN1TaggedObject)
                    org.bouncycastle.asn1.ASN1Sequence.getInstance(sd.getObjectAt(2)).getObjectAt(1)).getObject()).getOctets();
            Certificate c = Certificate.getInstance(org.bouncycastle.asn1.ASN1Set.getInstance(
                    (org.bouncycastle.asn1.ASN1TaggedObject) sd.getObjectAt(3), false).getObjectAt(0));
            org.bouncycastle.asn1.ASN1Sequence signer = org.bouncycastle.asn1.ASN1Sequence.getInstance(
                    org.bouncycastle.asn1.ASN1Set.getInstance(sd.getObjectAt(4)).getObjectAt(0));
            byte[] sig = org.bouncycastle.asn1.ASN1OctetString.getInstance(signer.getObjectAt(4)).getOctets();
            ECPoint q = X9.getCurve().decodePoint(c.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
            org.bouncycastle.crypto.signers.SM2Signer v = new org.bouncycastle.crypto.signers.SM2Signer(
                    org.bouncycastle.crypto.signers.PlainDSAEncoding.INSTANCE, new SM3Digest());
            v.init(false, new org.bouncycastle.crypto.params.ECPublicKeyParameters(q, DOMAIN));
            v.update(content, 0, content.length);
            if (!java.util.Arrays.equals(text, content) || !s(order, "text").equals(new String(text, StandardCharsets.UTF_8))
                    || !conf.get("vShieldCa").getAsString().equals(c.getIssuer().toString()) || !v.verifySignature(sig)) {
                return BankServer.error("VK00006", "V盾签名验证失败");
            }
        } catch (RuntimeException e) {
            return BankServer.error("VK00006", "V盾签名验证失败");
        }
        order.addProperty("stat", "1");
        return BankServer.ok();
    }

    private String des3(String text) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(Hex.decode(conf.get("vdun3desKey").getAsString()), "DESede"));
            return Hex.toHexString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * V-shield PIN reset: randString is the card number and the card's challenge (from
     * VCardApi_FFT.getCiphertext); the bank picks a new 6-digit PIN (sent to the user by SMS, kept
     * here) and answers the reset data the card checks: DESede(challenge || PIN block) under the
     * card's transport key.
     */
    private JsonObject vKeyUnlock(Map<String, String> p) {
        String rand = p.get("randString");
        // The SMS code is only required to be present here and is never checked against a sent
        // code, whereas the bank accepts the V-shield reset request only with the SMS code it
        // sent.
        if (empty(p.get("smsSN")) || empty(p.get("certCntnt00"))) {
            return BankServer.error("VK00001", "请先获取短信验证码");
        }
        if (rand == null || rand.length() < 16 || rand.length() % 2 != 0) {
            return BankServer.error("VK00002", "V盾随机数有误");
        }
        String challenge = rand.substring(rand.length() - 16);
        String cardNo = new String(Hex.decode(rand.substring(0, rand.length() - 16)), StandardCharsets.US_ASCII);
        // back to the initial PIN: the app's set-PIN screen after a reset gives the initial PIN's digest as the old one
        String pin = conf.has("initialPin") ? conf.get("initialPin").getAsString() : "123456";
        byte[] block = new byte[16];
        System.arraycopy(Hex.decode(challenge), 0, block, 0, 8);
        byte[] digits = pin.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(digits, 0, block, 8, 6);
        block[14] = (byte) 0x80;
        JsonObject o = BankServer.ok();
        String id = "VK" + Hex.toHexString(sm3((cardNo + challenge).getBytes())).substring(0, 14).toUpperCase();
        o.addProperty("VkeyID", id);
        o.addProperty("cusrFlow", new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()));
        o.addProperty("encryptedDate", Hex.toHexString(desede(block)).toUpperCase());
        JsonObject state = new JsonObject();
        state.addProperty("cardNo", cardNo);
        state.addProperty("smsPin", pin);
        synchronized (this) {
            vKeyResets.put(id, state);
        }
        return o;
    }

    /** The reset of this V-shield request: cardNo, smsPin (the new PIN the SMS carries), resetStat. */
    public synchronized JsonObject vKeyReset(String vKeyId) {
        return vKeyResets.get(vKeyId);
    }

    private static byte[] desede(byte[] in) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    Hex.decode(readText("/vshield/transport_key.hex").trim()), "DESede"),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when the user holds a live certificate and the PIN is right; else the refusal. */
    private JsonObject check(User u, String pin, String userid) {
        if (u == null || u.cert == null) {
            return result("000048", "no certificate");
        }
        int max = conf.get("pinTries").getAsInt();
        if (u.pinErr >= max) {
            JsonObject o = result("000014", "PIN locked");
            o.addProperty("pinErrNum", "0");
            return o;
        }
        if (!u.pinCheck.equals(pinCheck(userid, pin))) {
            u.pinErr++;
            JsonObject o = result("000013", "PIN wrong");
            o.addProperty("pinErrNum", String.valueOf(max - u.pinErr));
            return o;
        }
        u.pinErr = 0;
        return null;
    }

    /** 0 valid or none, 3 expired, 4 expiring within the warning days. */
    private int certStatus(User u) {
        if (u == null || u.cert == null) {
            return 0;
        }
        long end = u.cert.getEndDate().getDate().getTime();
        long now = System.currentTimeMillis();
        if (end < now) {
            return 3;
        }
        return end - now < conf.get("warnDays").getAsInt() * DAY ? 4 : 0;
    }

    private JsonObject certAnswer(User u) throws IllegalStateException {
        JsonObject o = result("000000", "");
        o.addProperty("DN", u.dn);
        try {
            o.addProperty("signCert", Base64.getEncoder().encodeToString(u.cert.getEncoded("DER")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private Certificate issue(String dn, ECPoint pub, Date from) {
        try {
            V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
            g.setSerialNumber(new ASN1Integer(new BigInteger(63, random)));
            g.setIssuer(caName);
            g.setSubject(new X500Name(dn));
            g.setStartDate(new Time(new Date(from.getTime() - 60000)));
            g.setEndDate(new Time(new Date(from.getTime() + conf.get("validDays").getAsInt() * DAY)));
            AlgorithmIdentifier alg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
            g.setSignature(alg);
            g.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(
                    new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                    pub.getEncoded(false)));
            TBSCertificate tbs = g.generateTBSCertificate();
            byte[] sig = sign(caKey, tbs.getEncoded("DER"));
            return Certificate.getInstance(new DERSequence(new ASN1Encodable[]{tbs, alg, new DERBitString(sig)}));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** SM2 check of (r, s) over the digest e with the key P. */
    private static boolean verify(ECPoint pub, BigInteger e, BigInteger r, BigInteger s) {
        BigInteger t = r.add(s).mod(N);
        if (t.signum() == 0) {
            return false;
        }
        BigInteger x = DOMAIN.getG().multiply(s).add(pub.multiply(t)).normalize().getAffineXCoord().toBigInteger();
        return e.add(x).mod(N).equals(r);
    }

    private byte[] sign(ECPrivateKeyParameters key, byte[] data) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithRandom(key, random));
            signer.update(data, 0, data.length);
            return signer.generateSignature();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] sm2Decrypt(byte[] c) {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, serverKey);
            return engine.processBlock(c, 0, c.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] in) {
        try {
            PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
            c.init(encrypt, new ParametersWithIV(new KeyParameter(key.getBytes(StandardCharsets.UTF_8)), new byte[16]));
            byte[] out = new byte[c.getOutputSize(in.length)];
            int n = c.processBytes(in, 0, in.length, out, 0);
            n += c.doFinal(out, n);
            byte[] r = new byte[n];
            System.arraycopy(out, 0, r, 0, n);
            return r;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pinCheck(String userid, String pin) {
        return Hex.toHexString(sm3((userid + ":" + pin).getBytes(StandardCharsets.UTF_8)));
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

    private static BigInteger num(String b64) {
        return new BigInteger(1, b64(b64));
    }

    private static byte[] b64(String s) {
        return Base64.getDecoder().decode(s.trim());
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return o;
    }

    private static String readText(String res) {
        try (InputStream in = CertServices.class.getResourceAsStream(res)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(res + " not on the class path", e);
        }
    }

    private static JsonObject readJson(String res) {
        return new JsonParser().parse(readText(res)).getAsJsonObject();
    }
}
