// Stand-in for the customer-manager server (CRM) the e-Life SDK's customer modules call, at the
// addresses its CustomerServer config names (infoSyncUrl, marketRecordDetailUrl, smsRecordUploadUrl,
// telRecordUploadUrl), on loopback at a port chosen at start. It keeps each manager's customers
// (seeded from stubs/crmserver/crm.json) and the contact records uploaded for them. Every request is
// a JSON POST; every answer is JSON with code "0000" for success:
//   /customer/sync   {custId: manager, lastId, pageSize} -> the manager's customers after lastId, by id
//   /market/detail   {custId, custMobile} -> the customer's ID number, map status and recent records
//   /tel/upload      {custId, custMobile, startTime, duration} -> a call record (commType 03)
//   /sms/upload      {custMobile, content, sendTime} -> an SMS record (commType 04)
// An unknown manager or customer answers code 1001 / 1002 with a msg.
package stubs.crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.LoopbackHttp;

public class CrmServer {

    private final JsonObject data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final JsonArray records = new JsonArray();
    private final LoopbackHttp http = new LoopbackHttp();

    public CrmServer() {
        InputStream in = CrmServer.class.getResourceAsStream("/stubs/crmserver/crm.json");
        if (in == null) {
            throw new IllegalStateException("stubs/crmserver/crm.json not on the class path");
        }
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on loopback; port 0 picks a free one. */
    public CrmServer start(int port) throws IOException {
        http.start(port, "/", this::handle);
        return this;
    }

    public void stop() {
        http.stop();
    }

    /** The full address of a path on this server. */
    public String url(String path) {
        return http.url(path);
    }

    /** Paths asked so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The contact records uploaded so far. */
    public synchronized JsonArray records() {
        return records.deepCopy();
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            JsonObject body = new JsonParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = answer(path, body);
        } catch (RuntimeException e) {
            answer = fail("9999", "bad request: " + e.getMessage());
        }
        byte[] out = answer == null ? ("no service " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8)
                : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
        ex.close();
    }

    synchronized JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "/customer/sync": {
                String manager = text(body, "custId");
                JsonObject m = data.getAsJsonObject("managers").getAsJsonObject(manager == null ? "" : manager);
                if (m == null) {
                    return fail("1001", "无此客户经理");
                }
                List<JsonObject> all = new ArrayList<>();
                for (JsonElement c : m.getAsJsonArray("customers")) {
                    all.add(c.getAsJsonObject());
                }
                all.sort((a, b) -> a.get("custId").getAsString().compareTo(b.get("custId").getAsString()));
                String lastId = text(body, "lastId");
                int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
                JsonArray page = new JsonArray();
                for (JsonObject c : all) {
                    if ((lastId == null || c.get("custId").getAsString().compareTo(lastId) > 0) && page.size() < size) {
                        JsonObject row = new JsonObject();
                        for (String k : new String[] {"custId", "custName", "custMobile", "custType", "custStatus", "creditDemand"}) {
                            row.add(k, c.get(k));
                        }
                        page.add(row);
                    }
                }
                JsonObject ok = ok();
                ok.add("data", page);
                return ok;
            }
            case "/market/detail": {
                JsonObject c = customer(text(body, "custId"), text(body, "custMobile"));
                if (c == null) {
                    return fail("1002", "无此客户");
                }
                JsonObject detail = new JsonObject();
                detail.add("channelUserIdcard", c.get("channelUserIdcard"));
                detail.add("mapStatus", c.get("mapStatus"));
                JsonArray mine = new JsonArray();
                for (JsonElement r : records) {
                    if (r.getAsJsonObject().get("custId").getAsString().equals(c.get("custId").getAsString())) {
                        mine.add(r);
                    }
                }
                JsonObject market = new JsonObject();
                market.add("data", mine);
                detail.add("marketRecords", market);
                JsonObject ok = ok();
                ok.add("data", detail);
                return ok;
            }
            case "/tel/upload":
            case "/sms/upload": {
                boolean call = path.startsWith("/tel");
                JsonObject c = customer(call ? text(body, "custId") : null, text(body, "custMobile"));
                if (c == null) {
                    return fail("1002", "无此客户");
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", String.valueOf(records.size() + 1));
                r.addProperty("recordId", "R" + (records.size() + 1));
                r.add("custId", c.get("custId"));
                r.addProperty("commType", call ? "03" : "04");
                r.addProperty("logTime", body.get(call ? "startTime" : "sendTime").getAsString());
                if (call) {
                    long seconds = body.get("duration").getAsLong();
                    r.addProperty("durationStr", seconds / 60 + "分" + seconds % 60 + "秒");
                    r.addProperty("status", "01");
                } else {
                    r.addProperty("content", text(body, "content"));
                }
                records.add(r);
                JsonObject ok = ok();
                ok.addProperty("recordId", r.get("recordId").getAsString());
                return ok;
            }
            default:
                return null;
        }
    }

    /** The customer with this id (when given) and mobile, of any manager. */
    private JsonObject customer(String custId, String mobile) {
        for (java.util.Map.Entry<String, JsonElement> m : data.getAsJsonObject("managers").entrySet()) {
            for (JsonElement e : m.getValue().getAsJsonObject().getAsJsonArray("customers")) {
                JsonObject c = e.getAsJsonObject();
                if ((custId == null || custId.equals(c.get("custId").getAsString())) && c.get("custMobile").getAsString().equals(mobile)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        return o;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
