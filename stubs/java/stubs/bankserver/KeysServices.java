// Stand-in for the bank's side of the bluetooth security key (U-key) jobs: the users who hold a
// key (stubs/bankserver/keys.json, merged into the server's users: their voucher is the key's
// serial with voucher type 6, which the login stores as the session's key serial).
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class KeysServices implements BankServer.Part {

    private final Set<BankServer> merged = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        merge(bank);
        return null;
    }

    @Override
    public byte[] file(BankServer bank, String path) {
        merge(bank);
        return null;
    }

    @Override
    public byte[] bytes(BankServer bank, String path, Map<String, String> p) {
        merge(bank);
        return null;
    }

    /** Adds the key holders to the server's users, once per server. */
    private void merge(BankServer bank) {
        synchronized (merged) {
            if (!merged.add(bank)) {
                return;
            }
        }
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                KeysServices.class.getResourceAsStream("/stubs/bankserver/keys.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (bank) {
            JsonArray users = bank.data().getAsJsonArray("users");
            for (JsonElement e : seed.getAsJsonArray("users")) {
                if (bank.user(e.getAsJsonObject().get("lgnNm").getAsString()) == null) {
                    users.add(e);
                }
            }
        }
    }
}
