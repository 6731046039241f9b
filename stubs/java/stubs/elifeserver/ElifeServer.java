// Stand-in for the e-Life SDK's own server, the portal host that the SDK's index URL (its stored
// environment setting, SQBankInitManager.setIndexUrl) points at, on loopback at a port chosen at
// start. It serves the portal's H5 pages below /<appId>/m/<page> (seeded from
// stubs/elifeserver/elife.json: each page lists its links, and a link asks the SDK's bridge through
// window.prompt to open the linked page in a new full-screen view, FFT_NativeAddView; a page's
// buttons each make the bridge call the page lists for it, the call's JSON as the page's script
// hands it to window.prompt), and keeps a log of what was asked. Pages of an app it does not know, or pages it does not hold, answer 404.
package stubs.elifeserver;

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

public class ElifeServer {

    private final JsonObject data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final LoopbackHttp http = new LoopbackHttp();
    private final PayCodes payCodes = new PayCodes();

    public ElifeServer() {
        InputStream in = ElifeServer.class.getResourceAsStream("/stubs/elifeserver/elife.json");
        if (in == null) {
            throw new IllegalStateException("stubs/elifeserver/elife.json not on the class path");
        }
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on loopback; port 0 picks a free one. */
    public ElifeServer start(int port) throws IOException {
        http.start(port, "/", this::handle);
        return this;
    }

    public void stop() {
        http.stop();
    }

    /** scheme://host:port of the portal host. */
    public String baseUrl() {
        return http.url("");
    }

    /** The portal's first page for one app (what the SDK's index URL is set to). */
    public String indexUrl(String appId) {
        return pageUrl(appId, "index");
    }

    public String pageUrl(String appId, String page) {
        return baseUrl() + "/" + appId + "/m/" + page;
    }

    /** Paths asked so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized JsonObject data() {
        return data;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            JsonObject payCode = payCodes.answer(path, fields(ex));
            if (payCode != null) {
                send(ex, 200, "application/json; charset=utf-8", payCode.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] parts = path.substring(1).split("/");
            String html = parts.length == 3 && parts[1].equals("m") ? page(parts[0], parts[2]) : null;
            if (html == null) {
                send(ex, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The request's fields: its query, and a JSON or form body. */
    private static java.util.Map<String, String> fields(HttpExchange ex) throws IOException {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            body = "";
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** A shop's till charges the code the phone shows; the answer as the server gave it. */
    public String shopCharges(String payCode, String amount, String shop) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(baseUrl() + "/shop/pay").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("payCode=" + java.net.URLEncoder.encode(payCode, "UTF-8") + "&amount=" + amount
                    + "&shop=" + java.net.URLEncoder.encode(shop, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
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

    /** The page's title, for an app and page this portal holds; null otherwise. */
    public synchronized String title(String appId, String page) {
        JsonObject p = pageData(appId, page);
        return p == null ? null : p.get("title").getAsString();
    }

    private JsonObject pageData(String appId, String page) {
        JsonObject apps = data.getAsJsonObject("apps");
        if (!apps.has(appId)) {
            return null;
        }
        JsonObject pages = apps.getAsJsonObject(appId).getAsJsonObject("pages");
        return pages.has(page) ? pages.getAsJsonObject(page) : null;
    }

    /** The page: its title and one link a linked page, each opening it through the SDK's bridge. */
    synchronized String page(String appId, String page) {
        JsonObject p = pageData(appId, page);
        if (p == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String title = escape(p.get("title").getAsString());
        sb.append("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title>")
                .append("<script>function open(p){prompt(JSON.stringify({nativeMethodName:'FFT_NativeAddView',")
                .append("functionName:'onAddView',url:location.origin+'/").append(appId).append("/m/'+p}));}</script>")
                .append("</head><body><h3>").append(title).append("</h3>");
        for (JsonElement e : p.getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            sb.append("<p><a href=\"javascript:open('").append(escape(link.get("page").getAsString())).append("')\">")
                    .append(escape(link.get("text").getAsString())).append("</a></p>");
        }
        if (p.has("calls")) {
            for (JsonElement e : p.getAsJsonArray("calls")) {
                JsonObject call = e.getAsJsonObject();
                // a call's result pages (urlcallback, returnUrl, cancelUrl) are this portal's own: the page's script makes them absolute
                String json = call.get("call").toString().replaceAll("(\"(urlcallback|returnUrl|cancelUrl)\":\")/", "$1" + baseUrl() + "/");
                sb.append("<p><button data-call=\"").append(escape(json))
                        .append("\" onclick=\"prompt(this.dataset.call)\">").append(escape(call.get("text").getAsString()))
                        .append("</button></p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
