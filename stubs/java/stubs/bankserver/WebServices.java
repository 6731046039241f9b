// Stand-in for the bank's services behind the web pages and the JS bridge: the partner
// encryption and decryption of H5 payloads (oufei/publicEncryption.do, oufei/publicDecryption.do).
// The partner cipher is SM4/ECB/PKCS5Padding (BouncyCastle) with a hex key per message.
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WebServices implements BankServer.Part {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private final SecureRandom random = new SecureRandom();
    private JsonObject web;
    private static final Map<String, String> tokens = new java.util.HashMap<>();

    private synchronized JsonObject web() {
        if (web == null) {
            web = new JsonParser().parse(new InputStreamReader(
                    WebServices.class.getResourceAsStream("/stubs/bankserver/web.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return web;
    }

    /** The menus of the web jobs (the partner pages, the merchant page, the IC card and e-voucher pages). */
    @Override
    public void seed(JsonObject data) {
        for (JsonElement m : web().getAsJsonArray("menus")) {
            data.getAsJsonArray("menus").add(m.deepCopy());
        }
    }

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        switch (path) {
            case "oufei/publicEncryption.do":
                return encrypt(p);
            case "oufei/publicDecryption.do":
                return decrypt(p);
            case "core/CBS0000030.do":
                return openBank(p);
            default:
                break;
        }
        if (!path.equals("acct/aListgQry.do") && !path.equals("core/CBS0002490.do") && !path.startsWith("usrMerchant/")
                && !path.equals("orgFunctionRecord/addOrgFunctionRecord.do")) {
            return null;
        }
        JsonObject user = bank.user(LoginServices.session(bank));
        if (user == null) {
            return BankServer.error("PCA1111", "会话已超时，请重新登录");
        }
        switch (path) {
            case "acct/aListgQry.do":
                return accounts(user);
            case "core/CBS0002490.do":
                return token(bank, user, p);
            case "usrMerchant/usrMerchantQry.do":
                return merchantOf(bank, user, p);
            case "usrMerchant/usrMerchantAdd.do":
                return bindMerchant(bank, user, p);
            case "orgFunctionRecord/addOrgFunctionRecord.do":
                return record(user, p);
            default:
                return null;
        }
    }

    /** A function the customer used at a partner (the e-voucher's activation), kept with the customer. */
    private JsonObject record(JsonObject user, Map<String, String> p) {
        if (empty(p.get("eventType")) || empty(p.get("updateDate"))) {
            return BankServer.error("OR0001", "记录信息不完整");
        }
        JsonObject r = new JsonObject();
        for (String k : new String[] {"eventType", "chnlNo", "certNo", "orgNo", "updateDate", "updateTime", "optionResult"}) {
            r.addProperty(k, p.getOrDefault(k, ""));
        }
        if (!user.has("functionRecords")) {
            user.add("functionRecords", new JsonArray());
        }
        user.getAsJsonArray("functionRecords").add(r);
        return BankServer.ok();
    }

    /** Merchant numbers bound to customers (by ID number), per server. */
    private final Map<BankServer, Map<String, String>> merchants = new java.util.WeakHashMap<>();

    private synchronized Map<String, String> merchants(BankServer bank) {
        return merchants.computeIfAbsent(bank, b -> new java.util.HashMap<>());
    }

    /** The merchant bound to the logged-in customer's ID number: a list of none or one. */
    private JsonObject merchantOf(BankServer bank, JsonObject user, Map<String, String> p) {
        String certNo = user.has("crdlsNo") ? user.get("crdlsNo").getAsString() : "";
        if (!certNo.equals(p.get("crdlsNo"))) {
            return BankServer.error("UM0001", "证件号码与登录用户不符");
        }
        JsonArray list = new JsonArray();
        String merchant = merchants(bank).get(certNo);
        if (merchant != null) {
            JsonObject m = new JsonObject();
            m.addProperty("crdlsNo", certNo);
            m.addProperty("merchantNo", merchant);
            list.add(m);
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    /** Binds a merchant number (15 digits) to the logged-in customer; one merchant a customer. */
    private JsonObject bindMerchant(BankServer bank, JsonObject user, Map<String, String> p) {
        String certNo = user.has("crdlsNo") ? user.get("crdlsNo").getAsString() : "";
        String merchant = p.getOrDefault("merchantNo", "");
        if (!certNo.equals(p.get("crdlsNo"))) {
            return BankServer.error("UM0001", "证件号码与登录用户不符");
        }
        if (!merchant.matches("\\d{15}")) {
            return BankServer.error("UM0002", "商户号格式不正确");
        }
        String had = merchants(bank).putIfAbsent(certNo, merchant);
        if (had != null && !had.equals(merchant)) {
            return BankServer.error("UM0003", "该客户已绑定商户号" + had);
        }
        return BankServer.ok();
    }

    /** The logged-in user's accounts, as the account list bean has them. */
    private JsonObject accounts(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : web().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("lgnNm").getAsString().equals(user.get("lgnNm").getAsString())) {
                JsonObject o = a.deepCopy();
                o.remove("lgnNm");
                o.addProperty("usrId", user.has("usrId") ? user.get("usrId").getAsString() : "");
                o.addProperty("ANm", user.has("name") ? user.get("name").getAsString() : "");
                list.add(o);
            }
        }
        JsonObject o = BankServer.ok();
        o.addProperty("recTotQty", String.valueOf(list.size()));
        o.addProperty("curtRecQty", String.valueOf(list.size()));
        o.addProperty("finFlg", "Y");
        o.add("LIST", list);
        return o;
    }

    /** The opening branch of an account of this bank; an unknown account has none. */
    private JsonObject openBank(Map<String, String> p) {
        if (empty(p.get("acct"))) {
            return BankServer.error("CB0030", "账号为空");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("acct", p.get("acct"));
        o.addProperty("openBrchID", "");
        o.addProperty("openBrchNm", "");
        for (JsonElement e : web().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("aNo").getAsString().equals(p.get("acct"))) {
                o.addProperty("openBrchID", a.get("openbnkCd").getAsString());
                o.addProperty("openBrchNm", a.get("openbnkNm").getAsString());
            }
        }
        return o;
    }

    /** A partner token for the logged-in customer, kept so that the partner can check it. */
    private JsonObject token(BankServer bank, JsonObject user, Map<String, String> p) {
        String custId = user.has("custId") ? user.get("custId").getAsString() : "";
        if (!custId.equals(p.get("thirdUserId"))) {
            return BankServer.error("CB2490", "用户信息不符");
        }
        byte[] t = new byte[16];
        random.nextBytes(t);
        String token = Hex.toHexString(t);
        synchronized (tokens) {
            tokens.put(token, custId);
        }
        JsonObject o = BankServer.ok();
        o.addProperty("token", token);
        return o;
    }

    /** The customer a partner token was given to, or null. */
    public static String tokenOwner(String token) {
        synchronized (tokens) {
            return tokens.get(token);
        }
    }

    /** Encrypts encryptData for the partner named by channel under a fresh key. */
    private JsonObject encrypt(Map<String, String> p) {
        String data = p.get("encryptData");
        if (data == null || data.isEmpty()) {
            return BankServer.error("OF0001", "加密数据为空");
        }
        if (empty(p.get("channel"))) {
            return BankServer.error("OF0002", "渠道为空");
        }
        if (p.get("channel").equals("HBYBENC") || p.get("channel").equals("HBYBDEC")) {
            return medicalInsurance(p.get("channel"), data);
        }
        byte[] key = new byte[16];
        random.nextBytes(key);
        JsonObject o = BankServer.ok();
        o.addProperty("KEY", Hex.toHexString(key));
        o.addProperty("cipherText", Hex.toHexString(sm4(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8))));
        return o;
    }

    /** The key this bank shares with the medical-insurance platforms (made per process). */
    private static final byte[] evKey = new byte[16];
    static {
        new SecureRandom().nextBytes(evKey);
    }

    /** The key shared with the medical-insurance platforms (their stand-in, stubs.evserver.EvServer, seals and opens with it). */
    public static byte[] medicalInsuranceKey() {
        return evKey.clone();
    }

    /**
     * The medical-insurance channel: HBYBENC seals a request for the national platform (encData
     * under the shared key, signData the SM3 digest of the plain request, KEY the timestamp);
     * HBYBDEC opens the platform's answer (its encData) as decData.
     */
    private JsonObject medicalInsurance(String channel, String data) {
        JsonObject o = BankServer.ok();
        if (channel.equals("HBYBENC")) {
            org.bouncycastle.crypto.digests.SM3Digest sm3 = new org.bouncycastle.crypto.digests.SM3Digest();
            byte[] in = data.getBytes(StandardCharsets.UTF_8);
            byte[] digest = new byte[32];
            sm3.update(in, 0, in.length);
            sm3.doFinal(digest, 0);
            o.addProperty("encData", Hex.toHexString(sm4(Cipher.ENCRYPT_MODE, evKey, in)));
            o.addProperty("signData", Hex.toHexString(digest));
            o.addProperty("KEY", String.valueOf(System.currentTimeMillis() / 1000));
            return o;
        }
        try {
            String enc = new JsonParser().parse(data).getAsJsonObject().get("encData").getAsString();
            o.addProperty("decData", new String(sm4(Cipher.DECRYPT_MODE, evKey, Hex.decode(enc)), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return BankServer.error("OF0004", "解密失败");
        }
        return o;
    }

    /** Decrypts plainText (hex cipher text from the page) with its KEY. */
    private JsonObject decrypt(Map<String, String> p) {
        String cipherText = p.get("plainText");
        String key = p.get("KEY");
        if (cipherText == null || cipherText.isEmpty() || key == null || key.isEmpty()) {
            return BankServer.error("OF0003", "解密数据或密钥为空");
        }
        // a partner's page names its channel; the bank's own aggregated-payment page (no keyWord) has none
        if (empty(p.get("channel")) && !empty(p.get("keyWord"))) {
            return BankServer.error("OF0002", "渠道为空");
        }
        byte[] plain;
        try {
            plain = sm4(Cipher.DECRYPT_MODE, Hex.decode(key), Hex.decode(cipherText));
        } catch (RuntimeException e) {
            return BankServer.error("OF0004", "解密失败");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("decryptData", new String(plain, StandardCharsets.UTF_8));
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The partner cipher, also used by tests to play the page's part. */
    public static byte[] sm4(int mode, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("SM4/ECB/PKCS5Padding", BC);
            c.init(mode, new SecretKeySpec(key, "SM4"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
