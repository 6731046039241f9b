// Stand-in for the open API that voice navigation sends the recognised text to (AudioRecordMainActivity
// requestOpenApi, the address its openApiUrlTest / openApiUrl settings name), on loopback at a port
// chosen at start. POST /v1/openapi takes the app's JSON {text, extendData: {taskEngine:
// {set_context: {asscOEcd (the bank), ...}}}} and finds the bank's menus (the bank stand-in's data)
// that the text names: menus named whole in the text, else menus sharing a two-character word with
// it. It answers {"status":"200","message":"",data:[{subType:"text",value}]}: value is a short
// reply, then "$" and {"RedirectList":[{key: menu name, value: menu number}]} when menus were
// found, or a plain reply when none. A request without text is refused (status 400).
package stubs.asrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.LoopbackHttp;
import stubs.bankserver.BankServer;

public class OpenApiServer {

    private final BankServer bank;
    private final List<String> texts = Collections.synchronizedList(new ArrayList<>());
    private final LoopbackHttp http = new LoopbackHttp();

    /** The bank whose menus the texts are matched against. */
    public OpenApiServer(BankServer bank) {
        this.bank = bank;
    }

    public OpenApiServer start() throws IOException {
        http.start(0, "/v1/openapi", this::handle);
        return this;
    }

    public void stop() {
        http.stop();
    }

    /** What the app's openApiUrlTest / openApiUrl is set to. */
    public String url() {
        return http.url("/v1/openapi");
    }

    /** The texts asked so far. */
    public List<String> texts() {
        synchronized (texts) {
            return new ArrayList<>(texts);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            JsonObject req = new JsonParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String text = req.has("text") ? req.get("text").getAsString() : "";
            texts.add(text);
            String bankNo = req.getAsJsonObject("extendData").getAsJsonObject("taskEngine")
                    .getAsJsonObject("set_context").get("asscOEcd").getAsString();
            answer = text.isEmpty() ? status("400", "text is empty") : reply(menus(bankNo, text));
        } catch (RuntimeException e) {
            answer = status("400", "bad request: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** Menu name -> menu number of the bank's live menus (not its tabs) that the text names. */
    private Map<String, String> menus(String bankNo, String text) {
        Map<String, String> whole = new LinkedHashMap<>();
        Map<String, String> part = new LinkedHashMap<>();
        synchronized (bank) {
            for (JsonElement e : bank.data().getAsJsonArray("menus")) {
                JsonObject m = e.getAsJsonObject();
                if (!bankNo.equals(str(m, "BANK_NO")) || !"1".equals(str(m, "MENU_STATUS")) || "00".equals(str(m, "PARENT_MENU_ID"))) {
                    continue;
                }
                String name = str(m, "MENU_NAME");
                if (text.contains(name)) {
                    whole.putIfAbsent(name, str(m, "MENU_NO"));
                } else {
                    for (int i = 0; i + 2 <= name.length(); i++) {
                        if (text.contains(name.substring(i, i + 2))) {
                            part.putIfAbsent(name, str(m, "MENU_NO"));
                            break;
                        }
                    }
                }
            }
        }
        return whole.isEmpty() ? part : whole;
    }

    private static JsonObject reply(Map<String, String> found) {
        String value;
        if (found.isEmpty()) {
            value = "抱歉,没有找到您说的功能";
        } else {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> f : found.entrySet()) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", f.getKey());
                kv.addProperty("value", f.getValue());
                list.add(kv);
            }
            JsonObject redirect = new JsonObject();
            redirect.add("RedirectList", list);
            value = "为您找到以下功能$" + redirect;
        }
        JsonObject data = new JsonObject();
        data.addProperty("subType", "text");
        data.addProperty("value", value);
        JsonArray all = new JsonArray();
        all.add(data);
        JsonObject o = status("200", "");
        o.add("data", all);
        return o;
    }

    private static JsonObject status(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
