// Stand-in for the bank's services behind the e-Life joint login (ELiftWebJSInvoke): the credit
// cards held under an ID number (coreHuBei/CBS9001020.do), one card's account record
// (core/CBS0000030.do), from the seed stubs/bankserver/elife.json; the account list is WebServices'.
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ElifeServices implements BankServer.Part {

    private final JsonObject seed = new JsonParser().parse(new InputStreamReader(
            ElifeServices.class.getResourceAsStream("/stubs/bankserver/elife.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    @Override
    public synchronized JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        switch (path) {
            case "coreHuBei/CBS9001020.do":
                return creditCards(p);
            case "core/CBS0000030.do":
                return cardAccount(p);
            default:
                return null;
        }
    }

    /** The credit cards under the ID number certNb; 999999 when there are none (the app then lists the accounts only). */
    private JsonObject creditCards(Map<String, String> p) {
        String certNb = p.getOrDefault("certNb", "");
        JsonObject cards = seed.getAsJsonObject("creditCards");
        if (!cards.has(certNb)) {
            return BankServer.error("999999", "该证件下无信用卡");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : cards.getAsJsonArray(certNb)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("openBrchID");
            list.add(c);
        }
        JsonObject o = BankServer.ok();
        o.addProperty("certTYp", p.getOrDefault("certTyp", ""));
        o.addProperty("certNb", certNb);
        o.add("LIST", list);
        return o;
    }

    private JsonObject cardAccount(Map<String, String> p) {
        String acct = p.getOrDefault("acct", "");
        for (Map.Entry<String, JsonElement> holder : seed.getAsJsonObject("creditCards").entrySet()) {
            for (JsonElement e : holder.getValue().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (acct.equals(c.get("cardNb").getAsString())) {
                    JsonObject o = BankServer.ok();
                    o.addProperty("acct", acct);
                    o.addProperty("cardNb", acct);
                    o.addProperty("openBrchID", c.get("openBrchID").getAsString());
                    o.addProperty("openDt", c.get("openDt").getAsString());
                    o.addProperty("acctTyp", "CR");
                    return o;
                }
            }
        }
        return null; // not a credit card: the bank's account record (WebServices)
    }

}
