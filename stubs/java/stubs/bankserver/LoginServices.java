// Stand-in bank server, login part: the captcha, the keyboard's random factor, password /
// gesture / fingerprint login with the stored users (stubs/bankserver/login.json, merged into the
// server's users), device binding and re-verification by SMS, the SMS codes it issues and checks,
// the post-login queries (certificate, key, push, ID expiry, customer record, password state),
// login-method settings (setPwd), logout, and WeChat login: which WeChat user (openid) is bound to
// which user, the bind page's bind (proved by an SMS code) and the password-free login it allows.
// Passwords arrive as the DalreLia keyboard sends them: SM4/ECB/PKCS7 hex under the first 16 bytes
// of SM3(random factor + its identifying code), the factor this server handed out for that customer
// (used once). Gesture and fingerprint passwords arrive as the app's own ciphertext and are compared
// with what setPwd stored.
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LoginServices implements BankServer.Part {

    /** Wrong passwords in a row before a user is locked. */
    static final int MAX_FAILURES = 5;
    static final long SMS_LIFE_MS = 5 * 60 * 1000;
    /** The code the app takes for an ended session (its UserManager.FLAG_SESSION_TIME_OUT). */
    static final String SESSION_TIME_OUT = "005";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<BankServer, State> STATES = new WeakHashMap<>();

    /** What the server keeps for one run. */
    static final class State {
        final Map<String, String[]> factors = new HashMap<>();   // custId -> {ranFctr, ranIdfygCd}
        final Map<String, Integer> failures = new HashMap<>();   // lgnNm -> wrong passwords in a row
        final Map<String, JsonObject> sms = new HashMap<>();     // smsSN -> {code, phone, scene, time, tries}
        final List<String[]> outbox = new ArrayList<>();         // {phone, code, smsSN} as the phones received them
        final Map<String, String> pendingDevice = new HashMap<>(); // lgnNm -> device awaiting re-verification
        final Map<String, String> weChat = new HashMap<>();      // WeChat openid -> lgnNm bound to it
        String captcha;
        String session;                                          // lgnNm logged in, or null
        int serial;
        java.util.function.BiConsumer<String, String> reader;  // the phone's messages app: (phone, code) as each SMS arrives

        /** A fresh random factor for the keyboard of this customer; the one before it is gone. */
        JsonObject randomFactor(Map<String, String> p) {
            String custId = p.getOrDefault("custId", "");
            if (custId.isEmpty()) {
                return BankServer.error("PC01030", "客户号不能为空");
            }
            String[] f = {hex(16), String.valueOf(100000 + RANDOM.nextInt(900000))};
            factors.put(custId, f);
            JsonObject o = BankServer.ok();
            o.addProperty("ranFctr", f[0]);
            o.addProperty("ranIdfygCd", f[1]);
            return o;
        }

        /** The password the keyboard sent under this customer's factor (used up); null when none opens it. */
        String open(String custId, String cipher) {
            String[] f = factors.remove(custId);
            return f == null || cipher == null ? null : sm4Open(f[0], f[1], cipher);
        }

        JsonObject login(BankServer bank, Map<String, String> p) {
            String name = p.getOrDefault("lgnNm", "");
            JsonObject u = bank.user(name);
            String method = p.getOrDefault("lgnMethCd", "01");
            int failed = failures.getOrDefault(name, 0);
            if (failed > 0 && "01".equals(method)) {
                String given = p.getOrDefault("IMAGE_CODE", "");
                String expected = captcha;
                captcha = null;
                if (expected == null || !expected.equals(given)) {
                    factors.remove(p.getOrDefault("custId", name));
                    return BankServer.error("PC01003", "图形验证码错误");
                }
            }
            if (u == null) {
                factors.remove(p.getOrDefault("custId", name));
                failures.put(name, failed + 1);
                return BankServer.error("PC01002", "客户不存在或密码不正确");
            }
            if (failed >= MAX_FAILURES) {
                return BankServer.error("PC01004", "密码错误次数过多，账户已锁定");
            }
            boolean right;
            String cert = p.getOrDefault("certPwd", "");
            if ("01".equals(method)) {
                String plain = open(p.getOrDefault("custId", name), cert);
                right = plain != null && plain.equals(str(u, "password"));
            } else {
                JsonObject pwds = u.has("loginPwds") ? u.getAsJsonObject("loginPwds") : new JsonObject();
                right = !cert.isEmpty() && cert.equals(str(pwds, method));
                if (!pwds.has(method)) {
                    return BankServer.error("PS04003", "03".equals(method) ? "未设置手势密码" : "未开通指纹登录");
                }
            }
            if (!right) {
                failures.put(name, failed + 1);
                int left = MAX_FAILURES - failed - 1;
                return left <= 0 ? BankServer.error("PC01004", "密码错误次数过多，账户已锁定")
                        : BankServer.error("PC01002", "客户不存在或密码不正确，还可尝试" + left + "次");
            }
            failures.remove(name);
            String device = p.getOrDefault("eqpSerNo", "");
            JsonArray devices = u.getAsJsonArray("devices");
            String again = "00";
            if (!device.isEmpty()) {
                boolean known = false;
                for (JsonElement d : devices) {
                    known |= device.equals(d.getAsString());
                }
                if (!known && devices.size() == 0) {
                    devices.add(device);
                } else if (!known) {
                    again = "02";
                    pendingDevice.put(name, device);
                }
            }
            JsonObject o = loginAnswer(u, again);
            if ("00".equals(again)) {
                begin(u);
            } else {
                session = null; // not logged in on this phone until it passes the re-verification
            }
            return o;
        }

        private void begin(JsonObject u) {
            session = str(u, "lgnNm");
            u.addProperty("lastLogin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }

        /** Sends a code to the user's phone (the logged-in user, else the one named). */
        JsonObject sendSms(BankServer bank, Map<String, String> p) {
            JsonObject u = session != null ? bank.user(session) : bank.user(p.get("lgnNm"));
            if (u == null && p.containsKey("usrId")) {
                u = byUsrId(bank, p.get("usrId"));
            }
            String phone = u != null ? str(u, "phone") : p.getOrDefault("phoneNo", "");
            if (!phone.matches("1\\d{10}")) {
                return BankServer.error("PC01040", "手机号码不正确");
            }
            if (u != null && p.containsKey("phoneNo") && !p.get("phoneNo").isEmpty() && !p.get("phoneNo").equals(phone)) {
                return BankServer.error("PC01041", "手机号与预留手机号不一致");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            String sn = "SMS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++serial);
            JsonObject m = new JsonObject();
            m.addProperty("code", code);
            m.addProperty("phone", phone);
            m.addProperty("scene", p.getOrDefault("smsSceNo", ""));
            m.addProperty("time", System.currentTimeMillis());
            m.addProperty("tries", 0);
            sms.put(sn, m);
            outbox.add(new String[]{phone, code, sn});
            if (reader != null) {
                reader.accept(phone, code);
            }
            JsonObject o = BankServer.ok();
            o.addProperty("smsSN", sn);
            o.addProperty("ocrKey", "");
            return o;
        }

        JsonObject checkSms(String smsSN, String code) {
            JsonObject m = smsSN == null ? null : sms.get(smsSN);
            if (m == null) {
                return BankServer.error("PC01042", "请先获取短信验证码");
            }
            if (System.currentTimeMillis() - m.get("time").getAsLong() > SMS_LIFE_MS) {
                sms.remove(smsSN);
                return BankServer.error("PC01043", "短信验证码已过期，请重新获取");
            }
            if (!m.get("code").getAsString().equals(code)) {
                int tries = m.get("tries").getAsInt() + 1;
                m.addProperty("tries", tries);
                if (tries >= 3) {
                    sms.remove(smsSN);
                }
                return BankServer.error("PC01044", "短信验证码错误");
            }
            sms.remove(smsSN);
            return null;
        }

        /** Re-verification after a device change: the SMS code binds the new phone and logs in. */
        JsonObject againCert(BankServer bank, Map<String, String> p) {
            String name = p.getOrDefault("lgnNm", "");
            JsonObject u = bank.user(name);
            if (u == null) {
                return BankServer.error("PC01002", "客户不存在");
            }
            if (!"EID".equals(p.get("authFlg"))) {
                JsonObject wrong = checkSms(p.get("smsSN"), p.get("smsCode"));
                if (wrong != null) {
                    return wrong;
                }
            }
            String device = p.getOrDefault("eqpSerNo", pendingDevice.getOrDefault(name, ""));
            pendingDevice.remove(name);
            if (!device.isEmpty()) {
                JsonArray devices = new JsonArray();
                devices.add(device);
                u.add("devices", devices);
            }
            begin(u);
            return loginAnswer(u, "00");
        }

        /** Whom this WeChat user (wchtId, the openid) is bound to: bndFlag 0 nobody, else 1 with the user's phone. */
        JsonObject weChatBinding(BankServer bank, Map<String, String> p) {
            JsonObject u = bank.user(weChat.get(p.getOrDefault("wchtId", "")));
            JsonObject o = BankServer.ok();
            o.addProperty("bndFlag", u == null ? "0" : "1");
            o.addProperty("usrId", u == null ? "" : str(u, "usrId"));
            o.addProperty("mobile", u == null ? "" : str(u, "phone"));
            return o;
        }

        /** The bind page's request: the user named, proved by the SMS code sent to the user's phone, takes this WeChat user. */
        JsonObject bindWeChat(BankServer bank, Map<String, String> p) {
            String openid = p.getOrDefault("wchtId", "");
            JsonObject u = bank.user(p.get("lgnNm"));
            if (openid.isEmpty() || u == null) {
                return BankServer.error("PC01002", "客户不存在");
            }
            if (weChat.containsKey(openid)) {
                return BankServer.error("PC01050", "该微信已绑定其它账号");
            }
            JsonObject m = sms.get(p.getOrDefault("smsSN", ""));
            JsonObject wrong = m != null && !str(m, "phone").equals(str(u, "phone"))
                    ? BankServer.error("PC01044", "短信验证码错误") : checkSms(p.get("smsSN"), p.get("smsCode"));
            if (wrong != null) {
                return wrong;
            }
            weChat.values().remove(str(u, "lgnNm"));
            weChat.put(openid, str(u, "lgnNm"));
            return BankServer.ok();
        }

        /** Password-free login of the user bound to this WeChat user (lgnNm the openid, custId the phone the binding named). */
        JsonObject weChatLogin(BankServer bank, Map<String, String> p) {
            factors.remove(p.getOrDefault("custId", ""));
            JsonObject u = bank.user(weChat.get(p.getOrDefault("lgnNm", "")));
            if (u == null || !str(u, "phone").equals(p.get("custId"))) {
                return BankServer.error("PC01051", "该微信未绑定手机银行");
            }
            begin(u);
            return loginAnswer(u, "00");
        }
    }

    static synchronized State state(BankServer bank) {
        State s = STATES.get(bank);
        if (s == null) {
            s = new State();
            STATES.put(bank, s);
            merge(bank);
        }
        return s;
    }

    /** Adds this part's users (with their passwords and records) to the server's users. */
    private static void merge(BankServer bank) {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                LoginServices.class.getResourceAsStream("/stubs/bankserver/login.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray users = bank.data().getAsJsonArray("users");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject have = bank.user(u.get("lgnNm").getAsString());
            if (have == null) {
                users.add(u);
            } else {
                for (Map.Entry<String, JsonElement> f : u.entrySet()) {
                    if (!have.has(f.getKey())) {
                        have.add(f.getKey(), f.getValue());
                    }
                }
            }
        }
    }

    // ---- what a person would see or read during a run (the captcha picture, the SMS on the phone) ----

    /** The captcha last drawn. */
    public static String captcha(BankServer bank) {
        synchronized (bank) {
            return state(bank).captcha;
        }
    }

    /** The last SMS code sent to this phone, or null. */
    public static String lastSmsCode(BankServer bank, String phone) {
        synchronized (bank) {
            List<String[]> out = state(bank).outbox;
            for (int i = out.size() - 1; i >= 0; i--) {
                if (out.get(i)[0].equals(phone)) {
                    return out.get(i)[1];
                }
            }
            return null;
        }
    }

    /** Has reader told of each SMS sent from now on (phone, code), as the phone shows it. */
    public static void onSms(BankServer bank, java.util.function.BiConsumer<String, String> reader) {
        synchronized (bank) {
            state(bank).reader = reader;
        }
    }

    /** The user logged in now, or null. */
    public static String session(BankServer bank) {
        synchronized (bank) {
            return state(bank).session;
        }
    }

    /** The bank's session idle time runs out: the next service of the session answers 005. */
    public static void sessionTimesOut(BankServer bank) {
        synchronized (bank) {
            state(bank).session = null;
        }
    }

    /** The login name this WeChat user (openid) is bound to, or null. */
    public static String weChatBoundTo(BankServer bank, String openid) {
        synchronized (bank) {
            return state(bank).weChat.get(openid);
        }
    }

    /** The phone the bank has bound to this user, as after the user's last login on that phone. */
    public static void boundPhone(BankServer bank, String lgnNm, String device) {
        synchronized (bank) {
            state(bank);
            JsonArray devices = new JsonArray();
            devices.add(device);
            bank.user(lgnNm).add("devices", devices);
        }
    }

    // ---- checks other parts' services make on the factors of a transaction ----

    /** Checks (and uses up) an SMS code this server sent: null when right, else the error answer. */
    public static JsonObject checkSms(BankServer bank, String smsSN, String code) {
        synchronized (bank) {
            return state(bank).checkSms(smsSN, code);
        }
    }

    /** Checks the trade password as the keyboard sent it under the customer's random factor. */
    public static boolean checkTradePassword(BankServer bank, String custId, String cipher) {
        synchronized (bank) {
            State s = state(bank);
            JsonObject u = byUsrId(bank, custId);
            String plain = s.open(custId, cipher);
            return u != null && plain != null && plain.equals(str(u, "tradePassword").isEmpty() ? str(u, "password") : str(u, "tradePassword"));
        }
    }

    // ---- services ----

    @Override
    public byte[] bytes(BankServer bank, String path, Map<String, String> p) {
        if (!path.equals("common/ImageCode.do")) {
            return null;
        }
        State s = state(bank);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        s.captcha = code.toString();
        return digits(s.captcha);
    }

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        State s = state(bank);
        switch (path) {
            case "core/acqRanFctr.do":
                return s.randomFactor(p);
            case "base/login.do":
                return s.login(bank, p);
            case "core/gnrtSmsIdfygCd.do":
                return s.sendSms(bank, p);
            case "base/lgnAgainCertn.do":
            case "base/sleepAgainCert.do":
                return s.againCert(bank, p);
            case "core/qUsrIsGw.do": {
                JsonObject o = BankServer.ok();
                o.addProperty("flag", "0");
                return o;
            }
            case "base/logout.do":
                s.session = null;
                return BankServer.ok();
            case "base/bankSvcCertQuery.do": {
                // the bank's plan per service: a new phone number (usrSgNoIdent) is checked by the
                // carrier's one-click token, falling back to SMS (01); others need nothing (0)
                JsonObject o = BankServer.ok();
                o.addProperty("srvCode", p.getOrDefault("srvCode", ""));
                o.addProperty("elePlan", "usrSgNoIdent".equals(p.get("srvCode")) ? "01" : "0");
                o.addProperty("certPlan", "0");
                return o;
            }
            case "wechatLogin/usrWchtQryBnd.do":
                return s.weChatBinding(bank, p);
            case "wechatLogin/usrWchtBnd.do":
                return s.bindWeChat(bank, p);
            case "wechatLogin/wchtPwdFreLgn.do":
                return s.weChatLogin(bank, p);
            case "base/iQ_CertFigMsg.do": {
                // an SMS check on its own (new phone number, closing gesture/fingerprint login)
                JsonObject wrong = s.checkSms(p.get("smsSN"), p.get("smsCode"));
                return wrong != null ? wrong : BankServer.ok();
            }
            default:
                break;
        }
        JsonObject u = s.session == null ? null : bank.user(s.session);
        if (u == null) {
            return path.startsWith("base/") || path.startsWith("core/") || path.startsWith("jilin/")
                    ? known(path) ? BankServer.error(SESSION_TIME_OUT, "会话已超时，请重新登录") : null : null;
        }
        JsonObject o = BankServer.ok();
        switch (path) {
            case "base/qryUsrOCert.do":
                o.addProperty("grpCert", str(u, "grpCert"));
                return o;
            case "core/qryVchrInfo.do":
                o.addProperty("eqpNo", str(u, "eqpNo"));
                o.addProperty("eqpTypCd", str(u, "eqpTypCd"));
                o.addProperty("safeEqpId", "");
                o.addProperty("mfrNm", "");
                o.addProperty("crdlApplTm", "");
                return o;
            case "core/qryVkeyStat.do":
                // 0: the V-shield's PIN waits to be set or reset (a new one, until VkeyResetStat.do says 1)
                o.addProperty("resetStat", str(u, "eqpNo").equals(p.get("vKeyNo")) && !"1".equals(str(u, "vKeyResetStat")) ? "0" : "1");
                return o;
            case "base/w01MsgPush.do":
                u.addProperty("pushClient", p.getOrDefault("msgdata", ""));
                return o;
            case "base/CBS0011090.do": {
                boolean expired = str(u, "idExpire").compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) < 0;
                o.addProperty("noticeFlag", expired ? "0" : "1");
                o.addProperty("isExpire", expired ? "0" : "1");
                o.addProperty("noticeMsg", expired ? "您的证件已过期，请及时更新证件信息" : "");
                return o;
            }
            case "jilin/CBS0011400.do":
                o.addProperty("custName", str(u, "name"));
                o.addProperty("sex", str(u, "sex"));
                o.addProperty("ctpCode", str(u, "ctpCode"));
                o.addProperty("workType", str(u, "workType"));
                o.addProperty("addr", str(u, "addr"));
                o.addProperty("mobileNo", str(u, "phone"));
                o.addProperty("idType", str(u, "crdlsTypCd"));
                o.addProperty("idNo", str(u, "crdlsNo"));
                o.addProperty("lostDate", str(u, "idExpire"));
                return o;
            case "base/qryLgnPwdStat.do":
                o.addProperty("vldStatscd", str(u, "pwdStat"));
                return o;
            case "personLoan/submitIndividualLoan.do": {
                // a partner's transaction authorised with SMS + transaction password (101); key
                // signatures are the keys part's
                if (!"101".equals(p.get("CertTypNo"))) {
                    return null;
                }
                JsonObject wrong = s.checkSms(p.get("smsSN"), p.get("certCntnt00"));
                if (wrong != null) {
                    return wrong;
                }
                String plain = s.open(str(u, "usrId"), p.get("certCntnt02"));
                String trade = str(u, "tradePassword").isEmpty() ? str(u, "password") : str(u, "tradePassword");
                if (plain == null || !plain.equals(trade)) {
                    return BankServer.error("PC01006", "交易密码错误");
                }
                o.addProperty("signData", "");
                return o;
            }
            case "base/iQ_CertFig.do": {
                // the gesture password checked before it is changed
                JsonObject pwds = u.has("loginPwds") ? u.getAsJsonObject("loginPwds") : new JsonObject();
                return !p.getOrDefault("certPwd", "").isEmpty() && p.get("certPwd").equals(str(pwds, "03"))
                        ? o : BankServer.error("PS04004", "原手势密码不正确");
            }
            case "core/setPwd.do":
            case "core/mdfyPwd.do": {
                String typ = p.getOrDefault("pwdTyp", "");
                if (!typ.equals("03") && !typ.equals("04")) {
                    return BankServer.error("PC01020", "不支持的密码类型");
                }
                JsonObject pwds = u.has("loginPwds") ? u.getAsJsonObject("loginPwds") : new JsonObject();
                u.add("loginPwds", pwds);
                if ("1".equals(p.get("setTyp")) || path.equals("core/mdfyPwd.do")) {
                    if (p.getOrDefault("pwdCntnt", "").isEmpty()) {
                        return BankServer.error("PC01021", "密码不能为空");
                    }
                    pwds.addProperty(typ, p.get("pwdCntnt"));
                } else {
                    pwds.remove(typ);
                }
                return o;
            }
            default:
                return null;
        }
    }

    private static boolean known(String path) {
        return Arrays.asList("base/qryUsrOCert.do", "core/qryVchrInfo.do", "core/qryVkeyStat.do", "base/w01MsgPush.do",
                "base/CBS0011090.do", "jilin/CBS0011400.do", "base/qryLgnPwdStat.do", "base/iQ_CertFig.do",
                "core/setPwd.do", "core/mdfyPwd.do").contains(path);
    }

    // ---- State's services ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject byUsrId(BankServer bank, String id) {
        for (JsonElement e : bank.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (id != null && (id.equals(str(u, "usrId")) || id.equals(str(u, "lgnNm")))) {
                return u;
            }
        }
        return null;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    static byte[] sm3(byte[] data) {
        SM3Digest d = new SM3Digest();
        d.update(data, 0, data.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    /** The keyboard's SM4 ciphertext opened with a random factor; null when it does not open. */
    static String sm4Open(String ranFctr, String ranIdfygCd, String cipherHex) {
        try {
            byte[] in = new byte[cipherHex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(cipherHex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] key = Arrays.copyOf(sm3((ranFctr + ranIdfygCd).getBytes(StandardCharsets.UTF_8)), 16);
            BufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
            sm4.init(false, new KeyParameter(key));
            byte[] out = new byte[sm4.getOutputSize(in.length)];
            int n = sm4.processBytes(in, 0, in.length, out, 0);
            n += sm4.doFinal(out, n);
            return new String(out, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject loginAnswer(JsonObject u, String againCertFlg) {
        JsonObject o = BankServer.ok();
        o.addProperty("usrId", str(u, "usrId"));
        o.addProperty("usrNm", str(u, "name"));
        o.addProperty("phoneNo", str(u, "phone"));
        o.addProperty("belgONo", str(u, "belgONo"));
        o.addProperty("certLv", str(u, "certLv"));
        o.addProperty("againCertFlg", againCertFlg);
        o.addProperty("fstLgnFlg", u.has("firstLogin") && u.get("firstLogin").getAsBoolean() ? "0" : "1");
        o.addProperty("crdlsNo", str(u, "crdlsNo"));
        o.addProperty("crdlsTypCd", str(u, "crdlsTypCd"));
        o.addProperty("custId", str(u, "custId"));
        o.addProperty("actDfdFlg", str(u, "actDfdFlg"));
        o.addProperty("finalLgnTm", str(u, "lastLogin"));
        o.addProperty("hdprtPicStrgId", "");
        o.addProperty("preRevInfo", "");
        o.addProperty("headBN", "");
        o.addProperty("iPAddr", "127.0.0.1");
        o.addProperty("faceCd", str(u, "faceCd"));
        return o;
    }

    private static byte[] digits(String code) {
        // 3x5 digit glyphs, one row of 3 bits per line
        int[][] font = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
                {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
        int scale = 6;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        int[] rgb = new int[w * h];
        Arrays.fill(rgb, 0xF2F2F2);
        for (int c = 0; c < code.length(); c++) {
            int[] g = font[code.charAt(c) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((g[row] >> (2 - col) & 1) == 0) {
                        continue;
                    }
                    for (int dy = 0; dy < scale; dy++) {
                        for (int dx = 0; dx < scale; dx++) {
                            rgb[((row + 1) * scale + dy) * w + (c * 4 + 1 + col) * scale + dx] = 0x1A3C8C;
                        }
                    }
                }
            }
        }
        return png(w, h, rgb);
    }

    private static byte[] png(int w, int h, int[] rgb) {
        try {
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    int v = rgb[y * w + x];
                    raw[i++] = (byte) (v >> 16);
                    raw[i++] = (byte) (v >> 8);
                    raw[i++] = (byte) v;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", z.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
