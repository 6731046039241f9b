// Stand-in for the bank's side of the bluetooth security key (U-key) jobs. Its seed
// (stubs/bankserver/keys.json) adds the users who hold a key (voucher: the key's serial, voucher
// type 6, which the login keeps as the session's key serial) and the partner menu where a
// transaction is authorised. For such a user it lists the key first among the factors of a
// transaction (core/qryCertList.do), and takes the signed transaction
// (personLoan/submitIndividualLoan.do): the signature must verify, with the certificate the bank
// issued to the user's key, over the very text signed (a 文鼎创 or 神州融安 key's PKCS#7 SignedData: the
// signature inside, over the text it holds, which must be the text sent).
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import stubs.btkey.SimBtKey;

public class KeysServices implements BankServer.Part {

    /** The factor codes of the security dialog: bluetooth key, SMS plus transaction password. */
    static final String BT_KEY = "00000000000001";
    static final String SMS_AND_PASSWORD = "101";

    private final SecureRandom random = new SecureRandom();

    /** The key holders and the partner menu, where the bank's data does not have them yet. */
    @Override
    public void seed(JsonObject data) {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                KeysServices.class.getResourceAsStream("/stubs/bankserver/keys.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        add(data.getAsJsonArray("users"), seed.getAsJsonArray("users"), "lgnNm");
        add(data.getAsJsonArray("menus"), seed.getAsJsonArray("menus"), "ID");
    }

    private static void add(JsonArray into, JsonArray from, String id) {
        for (JsonElement e : from) {
            boolean have = false;
            for (JsonElement h : into) {
                have |= h.getAsJsonObject().get(id).getAsString().equals(e.getAsJsonObject().get(id).getAsString());
            }
            if (!have) {
                into.add(e.deepCopy());
            }
        }
    }

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        if (!path.equals("core/qryCertList.do") && !path.equals("personLoan/submitIndividualLoan.do")) {
            return null;
        }
        JsonObject user = bank.user(LoginServices.session(bank));
        String sn = user == null ? "" : keyOf(user);
        if (sn.isEmpty()) {
            return null; // not a key holder: the other factors' part answers
        }
        return path.equals("core/qryCertList.do") ? certList() : submit(sn, p);
    }

    /** The serial of the user's bluetooth key (voucher type 6 or 7), else "". */
    private static String keyOf(JsonObject user) {
        String type = user.has("eqpTypCd") ? user.get("eqpTypCd").getAsString() : "";
        String sn = user.has("eqpNo") ? user.get("eqpNo").getAsString() : "";
        return "6".equals(type) || "7".equals(type) ? sn : "";
    }

    private JsonObject certList() {
        JsonObject o = BankServer.ok();
        o.addProperty("ranFac", String.format("%016x", random.nextLong()));
        JsonArray list = new JsonArray();
        for (String meth : new String[]{BT_KEY, SMS_AND_PASSWORD}) {
            JsonObject m = new JsonObject();
            m.addProperty("certMeth", meth);
            list.add(m);
        }
        o.add("LIST", list);
        return o;
    }

    /** plaTxt: Base64 of the signed text; cipTxt: the key's SM3withSM2 signature (Base64). */
    private JsonObject submit(String sn, Map<String, String> p) {
        if (!BT_KEY.equals(p.get("CertTypNo"))) {
            return null;
        }
        String plain = p.getOrDefault("plaTxt", "");
        String sign = p.getOrDefault("cipTxt", "");
        if (plain.isEmpty() || sign.isEmpty()) {
            return BankServer.error("PCA1003", "交易签名为空");
        }
        // the certificate the bank issued to this key (the simulated key holds the bank's record of it)
        SimBtKey key = SimBtKey.issued(sn);
        if (key == null) {
            return BankServer.error("PCA1005", "蓝牙KEY证书不存在");
        }
        try {
            X509Certificate cert = key.getCertificate(SimBtKey.KEY_SM2);
            cert.checkValidity();
            Signature v = Signature.getInstance("SM3withSM2", SimBtKey.BC);
            v.initVerify(cert.getPublicKey());
            byte[] text = Base64.getMimeDecoder().decode(plain);
            byte[] sig = Base64.getMimeDecoder().decode(sign);
            byte[][] p7 = signedData(sig);
            if (p7 != null && !java.util.Arrays.equals(p7[0], text)) {
                return BankServer.error("PCA1004", "交易签名验证失败");
            }
            v.update(text);
            if (!v.verify(p7 != null ? p7[1] : sig)) {
                return BankServer.error("PCA1004", "交易签名验证失败");
            }
        } catch (Exception e) {
            return BankServer.error("PCA1004", "交易签名验证失败");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("signData", sign.replaceAll("\\s", ""));
        return o;
    }

    /**
     * A PKCS#7 SignedData envelope (what a 文鼎创 key answers) as {signed content, signature},
     * else null (a bare signature).
     */
    private static byte[][] signedData(byte[] sig) {
        try {
            ASN1Sequence info = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(sig));
            if (!PKCSObjectIdentifiers.signedData.equals(info.getObjectAt(0))) {
                return null;
            }
            ASN1Sequence sd = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(info.getObjectAt(1)).getObject());
            ASN1Sequence encap = ASN1Sequence.getInstance(sd.getObjectAt(2));
            byte[] content = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(encap.getObjectAt(1)).getObject()).getOctets();
            ASN1Sequence si = ASN1Sequence.getInstance(ASN1Set.getInstance(sd.getObjectAt(sd.size() - 1)).getObjectAt(0));
            return new byte[][]{content, ASN1OctetString.getInstance(si.getObjectAt(si.size() - 1)).getOctets()};
        } catch (Exception e) {
            return null;
        }
    }
}
