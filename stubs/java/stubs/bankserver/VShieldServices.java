// Stand-in for the bank's internet-bank services that a type-08 V-shield confirmation reaches (the
// host the app's ibankUrlTest/ibankUrl setting names; a run sets it to <service url>/ibank/): a
// transaction made on the internet bank's site waits for the user's V-shield in the bank's one
// order book (CertServices: the same signature check confirms it, core/setVSignData.do), and the
// site shows its QR with type 08; the phone asks the internet bank (core/qryVCode.do) for it.
package stubs.bankserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VShieldServices implements BankServer.Part {

    /** vKeys of the transactions waiting that the internet bank made (type 08). */
    private final Set<String> ibankOrders = new HashSet<>();

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        switch (path) {
            case "ibank/core/vKeyConfirmOrd.do": {
                // lgnNm, prodId (the site's transaction code), IPAddr, text: as the bank's order takes them
                JsonObject o = bank.answer("ibank/vKeyConfirmOrd.do", p);
                if (o == null || !"1".equals(o.get("STATUS").getAsString())) {
                    return o;
                }
                String[] qr = new String(Base64.getDecoder().decode(o.get("qrCode").getAsString()), StandardCharsets.UTF_8)
                        .split("\\|", -1);
                qr[1] = "08";
                synchronized (this) {
                    ibankOrders.add(qr[2]);
                }
                o.addProperty("qrCode", Base64.getEncoder().encodeToString(String.join("|", qr).getBytes(StandardCharsets.UTF_8)));
                return o;
            }
            case "ibank/core/qryVCode.do":
                synchronized (this) {
                    if (!ibankOrders.contains(p.getOrDefault("vKey", ""))) {
                        return BankServer.error("VK00005", "无待确认的交易");
                    }
                }
                return bank.answer("transfer/qryVCode.do", p);
            default:
                return null;
        }
    }
}
