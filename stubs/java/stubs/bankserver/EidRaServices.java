// Stand-in for the eID RA server (solsalia_server/biz/ra/*) that the eID SDK's unify screens reach at
// the base URL their host puts in ConfigInfo (here the bank stand-in's service URL): the request
// {"request": hex SM4-ECB(JSON)} under the RA channel's key (the placeholder key the app carries,
// cn.com.solvetec.eid.unify.utils.sm.SM4Util), the answer {"response": hex SM4-ECB(JSON)} in the
// RA's envelope {code "0000", message, data}. A user's opened eID is the bank data's "eidCarrier"
// (the SIM eID applet's carrier id, hex) on that user.
package stubs.bankserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class EidRaServices implements BankServer.Part {
    private static final String ROOT = "solsalia_server/biz/ra/";
    private static final byte[] KEY = Hex.decode("0123456789ABCDEFFEDCBA9876543210");

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        if (!path.startsWith(ROOT) || p.get("request") == null) {
            return null;
        }
        JsonObject req = new JsonParser().parse(sm4(false, p.get("request"))).getAsJsonObject();
        JsonObject envelope;
        switch (path.substring(ROOT.length())) {
            case "queryCarrier":
                envelope = queryCarrier(bank, req);
                break;
            case "qrcodeData":
                envelope = qrcodeData(bank, req);
                break;
            case "revoke":
                envelope = revoke(bank, req);
                break;
            default:
                return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("response", sm4(true, envelope.toString()));
        return o;
    }

    /** The carrier's workflow: "0" (in use) for a user's opened eID, else "1" phase "1" (to apply). */
    private JsonObject queryCarrier(BankServer bank, JsonObject req) {
        String carrier = str(req, "idcarrier");
        JsonObject user = holder(bank, carrier);
        JsonObject d = new JsonObject();
        d.addProperty("carrierNum", carrier);
        d.addProperty("workFlow", user == null ? "1" : "0");
        d.addProperty("workFlowPhase", user == null ? "1" : "");
        if (user != null) {
            d.addProperty("mobile", str(user, "phone"));
            d.addProperty("carrierState", "1");
        }
        return ok(d);
    }

    /**
     * The my-eID QR for an opened eID whose holder's name and ID number match: carrier id, issue
     * time and the SM3 of both with the holder's ID number (what a verifier asks the RA back about).
     */
    private JsonObject qrcodeData(BankServer bank, JsonObject req) {
        String carrier = str(req, "idcarrier");
        JsonObject user = holder(bank, carrier);
        if (user == null || !matches(user, req)) {
            return fail("1001", "eID载体未开通或身份信息不符");
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
        byte[] in = (carrier + time + str(req, "idnum")).getBytes(StandardCharsets.UTF_8);
        d.update(in, 0, in.length);
        byte[] h = new byte[32];
        d.doFinal(h, 0);
        JsonObject o = new JsonObject();
        o.addProperty("qrCodeData", "EIDQR:" + carrier + ":" + time + ":" + Hex.toHexString(h, 0, 8).toUpperCase());
        return ok(o);
    }

    /** Cancels an opened eID (its holder's name and ID number must match): the record goes. */
    private JsonObject revoke(BankServer bank, JsonObject req) {
        JsonObject user = holder(bank, str(req, "idcarrier"));
        if (user == null || !matches(user, req)) {
            return fail("1001", "eID载体未开通或身份信息不符");
        }
        user.remove("eidCarrier");
        return ok(new JsonObject());
    }

    /** The request's name and ID number are the holder's (ID number as the bank keeps it, when it does). */
    private static boolean matches(JsonObject user, JsonObject req) {
        return str(user, "name") != null && str(user, "name").equals(str(req, "name"))
                && (str(user, "crdlsNo") == null || str(user, "crdlsNo").equals(str(req, "idnum")));
    }

    static JsonObject holder(BankServer bank, String carrier) {
        for (JsonElement e : bank.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (carrier != null && carrier.equalsIgnoreCase(str(u, "eidCarrier"))) return u;
        }
        return null;
    }

    static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", msg);
        o.addProperty("errCode", code);
        return o;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static String sm4(boolean encrypt, String text) {
        try {
            PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SM4Engine(), new ISO7816d4Padding());
            c.init(encrypt, new KeyParameter(KEY));
            byte[] in = encrypt ? text.getBytes(StandardCharsets.UTF_8) : Hex.decode(text);
            byte[] out = new byte[c.getOutputSize(in.length)];
            int n = c.processBytes(in, 0, in.length, out, 0);
            n += c.doFinal(out, n);
            return encrypt ? Hex.toHexString(out, 0, n).toUpperCase() : new String(out, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
