// Stand-in for the bank's HTTP services (the *.do endpoints and pages under the service URL), on
// loopback at a port chosen at start. It keeps its data (banks, users and their bound devices, app
// versions, menus, banners, start pages, images; seeded from stubs/bankserver/data.json) and
// computes each answer from the request, in the JSON shapes of the app's response beans
// (STATUS "1" is success, other STATUS values are error codes with MSG). The app reaches it through
// its debug server-URL override (SharedPreferences SERVICE_URL / RESOURCE_URL = baseUrl()).
// Request and answer pass through a Codec (plain until the app's CryptoUtil is joined).
package stubs.bankserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.LoopbackHttp;

public class BankServer {

    public static final String CONTEXT = "/jmbank";

    private final JsonObject data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile Codec codec = Codec.PLAIN;
    private final LoopbackHttp http = new LoopbackHttp();

    public BankServer() {
        InputStream in = BankServer.class.getResourceAsStream("/stubs/bankserver/data.json");
        if (in == null) {
            throw new IllegalStateException("stubs/bankserver/data.json not on the class path");
        }
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Part part : PARTS) {
            part.seed(data);
        }
    }

    /** Starts on loopback; port 0 picks a free one. */
    public BankServer start(int port) throws IOException {
        http.start(port, CONTEXT + "/", this::handle);
        return this;
    }

    public void stop() {
        http.stop();
    }

    public int port() {
        return http.port();
    }

    /** What the app's SERVICE_URL and RESOURCE_URL overrides are set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    /** Paths served so far (below the context), in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws Exception {
        BankServer server = new BankServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length() + 1);
            requests.add(path);
            Map<String, Object> state = new HashMap<>();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String form = ex.getRequestHeaders().getFirst("Content-Type");
            if (form != null && form.startsWith("multipart/form-data")) {
                multipart(raw, form.substring(form.indexOf("boundary=") + 9), params);
            } else if (!body.isEmpty()) {
                String plain = codec.open(body, state);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (plain.trim().startsWith("{") || (type != null && type.contains("json"))) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(plain).getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } else {
                    parseForm(plain, params);
                }
            }
            byte[] file = file(path);
            byte[] drawn;
            if (file != null) {
                send(ex, 200, "application/octet-stream", file);
            } else if (path.startsWith("page/")) {
                String html = page(path, params);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>404 " + path + "</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("download/image.do")) {
                byte[] png = image(params.get("path"));
                if (png == null) png = bytes(path, params);
                send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? new byte[0] : png);
            } else if ((drawn = bytes(path, params)) != null) {
                send(ex, 200, "image/png", drawn);
            } else {
                JsonObject answer = answer(path, params);
                if (answer == null) {
                    send(ex, 404, "text/plain", ("no service " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8",
                            codec.seal(answer.toString(), state).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * An upload's parts: text fields as they are, a file part as its bytes in base64 under its
     * field name (and its file name under name + ".filename").
     */
    private static void multipart(byte[] raw, String boundary, Map<String, String> into) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (file.find()) {
                into.put(name.group(1), java.util.Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
                into.put(name.group(1) + ".filename", file.group(1));
            } else {
                into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- services ----

    /** A part's services, kept in its own class of this package: answers the paths it knows, null for others. */
    public interface Part {
        JsonObject answer(BankServer bank, String path, Map<String, String> p);

        /** Adds the part's own seed (menus, banners) to the bank's data when a server is made. */
        default void seed(JsonObject data) {
        }

        /** A static file below the service URL (H5 resources, cache lists) or null. */
        default byte[] file(BankServer bank, String path) {
            return null;
        }

        /** A path this part answers with an image (PNG bytes), null for others. */
        default byte[] bytes(BankServer bank, String path, Map<String, String> p) {
            return null;
        }
    }

    synchronized byte[] file(String path) {
        for (Part part : PARTS) {
            byte[] f = part.file(this, path);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    // one set a server: each server keeps its own parts' state (the CA's users, the V-shield orders)
    private final Part[] PARTS = {
            new CertServices(),
            new ElifeServices(),
            new WebServices(),
            new WebCacheServices(),
            new LoginServices(),
            new KeysServices(),
            new PayServices(),
            new TabsServices(),
            new OcrServices(),
            new EidRaServices(),
            new VShieldServices(),
    };

    synchronized JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "common/qryPhoneVs.do":
                return versions(p);
            case "appMenus/appMenusList.do":
                return menus(p);
            case "appMenus/bannerAppList.do":
                return banners(p);
            case "base/isEqpExit.do":
                return deviceBound(p);
            default:
                for (Part part : PARTS) {
                    JsonObject a = part.answer(this, path, p);
                    if (a != null) {
                        return a;
                    }
                }
                return null;
        }
    }

    /** The image a part draws for this request, or null. */
    private synchronized byte[] bytes(String path, Map<String, String> p) {
        for (Part part : PARTS) {
            byte[] b = part.bytes(this, path, p);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("STATUS", "1");
        o.addProperty("MSG", "");
        return o;
    }

    static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("STATUS", code);
        o.addProperty("MSG", msg);
        return o;
    }

    private boolean knownBank(String bank) {
        return bank != null && data.getAsJsonObject("banks").has(bank);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    /** Versions of the app for one bank and phone kind, oldest first, one page of them. */
    private JsonObject versions(Map<String, String> p) {
        String bank = p.get("brchId");
        if (!knownBank(bank)) {
            return error("SV00002", "未知机构号:" + bank);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (bank.equals(str(v, "brchId")) && str(v, "phoneNm").equals(p.getOrDefault("phoneNm", ""))) {
                found.add(v);
            }
        }
        found.sort(Comparator.comparingInt(v -> num(str(v, "verSId").replace(".", ""), 0)));
        int from = Math.max(0, num(p.get("begLocNum"), 0));
        int size = Math.max(1, num(p.get("evryPgQty"), 10));
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        JsonObject o = ok();
        o.addProperty("recTotQty", String.valueOf(found.size()));
        o.addProperty("curtRecQty", String.valueOf(page.size()));
        o.addProperty("finFlg", from + page.size() >= found.size() ? "Y" : "N");
        o.add("LIST", page);
        return o;
    }

    /** The bank's menus for one app and channel, by parent then order. */
    private JsonObject menus(Map<String, String> p) {
        String bank = p.get("BANK_NO");
        if (!knownBank(bank)) {
            return error("SV00002", "未知机构号:" + bank);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("menus")) {
            JsonObject m = e.getAsJsonObject();
            if (bank.equals(str(m, "BANK_NO")) && str(m, "CHNL_TYPE").equals(p.getOrDefault("CHNL_TYPE", ""))
                    && (!p.containsKey("APP_NO") || str(m, "APP_NO").equals(p.get("APP_NO")))
                    && "1".equals(str(m, "MENU_STATUS"))) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparing((JsonObject m) -> str(m, "PARENT_MENU_ID"))
                .thenComparingInt(m -> num(str(m, "MENU_ORDER"), 0)));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject o = ok();
        o.addProperty("MENU_GROUP", "00");
        o.add("LIST", list);
        return o;
    }

    /** Banners in force today, grouped by code as LIST<code>; the start pages as LIST. */
    private JsonObject banners(Map<String, String> p) {
        String bank = p.get("BANK_CODE");
        if (!knownBank(bank)) {
            return error("SV00002", "未知机构号:" + bank);
        }
        String chnl = p.getOrDefault("CHNL_TYPE", "");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JsonObject o = ok();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (bank.equals(str(b, "BANK_CODE")) && chnl.equals(str(b, "CHNL_TYPE"))
                    && str(b, "START_DATE").compareTo(today) <= 0 && str(b, "END_DATE").compareTo(today) >= 0) {
                found.add(b);
            }
        }
        found.sort(Comparator.comparingInt(b -> num(str(b, "BANNER_SORT"), 0)));
        for (JsonObject b : found) {
            String key = "LIST" + str(b, "BANNER_CODE");
            if (!o.has(key)) {
                o.add(key, new JsonArray());
            }
            o.getAsJsonArray(key).add(b);
        }
        JsonArray pages = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("startPages")) {
            JsonObject s = e.getAsJsonObject();
            if (bank.equals(str(s, "BANK_NO")) && chnl.equals(str(s, "CHNL_TYPE"))
                    && str(s, "START_DATE").compareTo(today) <= 0 && str(s, "END_DATE").compareTo(today) >= 0) {
                pages.add(s);
            }
        }
        o.add("LIST", pages);
        o.addProperty("BANK_NO", bank);
        o.addProperty("CHNL_TYPE", chnl);
        return o;
    }

    /** Is this phone (eqpSerNo) still bound to the remembered login name: PC01010 when not. */
    private JsonObject deviceBound(Map<String, String> p) {
        JsonObject user = user(p.get("lgnNm"));
        if (user == null) {
            return error("PC01001", "用户不存在");
        }
        String device = p.getOrDefault("eqpSerNo", "");
        for (JsonElement d : user.getAsJsonArray("devices")) {
            if (!device.isEmpty() && device.equals(d.getAsString())) {
                return ok();
            }
        }
        return error("PC01010", "该设备已解绑，请重新登录");
    }

    JsonObject user(String loginName) {
        if (loginName == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (loginName.equals(str(e.getAsJsonObject(), "lgnNm"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Binds a phone to a user (what a login on a new phone does). */
    public synchronized void bindDevice(String loginName, String eqpSerNo) {
        JsonObject u = user(loginName);
        if (u == null) {
            throw new IllegalArgumentException("no user " + loginName);
        }
        u.getAsJsonArray("devices").add(eqpSerNo);
    }

    // ---- pages and images ----

    private synchronized String page(String path, Map<String, String> p) {
        if (path.equals("page/android.html")) {
            // The H5 container's shell: it opens the page named by ?path= below the service URL.
            String target = p.getOrDefault("path", "");
            return "<html><head><meta charset=\"utf-8\"><title>android</title></head><body data-path=\""
                    + escape(target) + "\">" + (target.isEmpty() ? "" : "<script>location.replace('" + CONTEXT + "/"
                    + escape(target).replace("'", "") + "');</script>") + "</body></html>";
        }
        String prefix = "page/public/perPrivacy/";
        if (path.startsWith(prefix)) {
            String[] parts = path.substring(prefix.length()).split("/");
            if (parts.length != 2 || !knownBank(parts[0])) {
                return null;
            }
            JsonObject privacy = data.getAsJsonObject("banks").getAsJsonObject(parts[0]).getAsJsonObject("privacy");
            JsonArray doc = privacy.has(parts[1]) ? privacy.getAsJsonArray(parts[1]) : null;
            if (doc == null) {
                return null;
            }
            return "<html><head><meta charset=\"utf-8\"><title>" + escape(doc.get(0).getAsString()) + "</title></head><body><h3>"
                    + escape(doc.get(0).getAsString()) + "</h3><p>" + escape(doc.get(1).getAsString()) + "</p></body></html>";
        }
        return null;
    }

    private synchronized byte[] image(String path) {
        JsonObject images = data.getAsJsonObject("images");
        if (path == null || !images.has(path)) {
            return null;
        }
        return Png.solid(72, 128, Integer.parseInt(images.get(path).getAsString().substring(1), 16));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return new Gson().toJson(requests());
    }
}
