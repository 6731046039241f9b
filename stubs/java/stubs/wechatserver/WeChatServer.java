// Stand-in for WeChat's sign-in (OAuth) server, the host the app's weChatApiUrl setting names, on
// loopback at a port chosen at start. It keeps the apps registered with it (app id and secret), the
// WeChat users (account, nickname, head image), the one-time codes that the WeChat app got for a
// user agreeing to an app's auth request, and the access tokens it gave for them. A user's openid
// is the user's id within one app (from app id and account). /sns/oauth2/access_token exchanges a
// code of that app, once, for an access token and the openid; /sns/userinfo answers the user of a
// valid token. Refusals come as WeChat's {"errcode", "errmsg"}.
package stubs.wechatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.LoopbackHttp;

public class WeChatServer {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TOKEN_LIFE_S = 7200;

    private final Map<String, String> apps = new HashMap<>();        // app id -> secret
    private final Map<String, String[]> users = new HashMap<>();     // account -> {nickname, headimgurl}
    private final Map<String, String[]> codes = new HashMap<>();     // code -> {app id, account}
    private final Map<String, String[]> tokens = new HashMap<>();    // access token -> {app id, account, expiry ms}
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final LoopbackHttp http = new LoopbackHttp();

    /** Starts on loopback; port 0 picks a free one. */
    public WeChatServer start(int port) throws IOException {
        http.start(port, "/sns/", this::handle);
        return this;
    }

    public void stop() {
        http.stop();
    }

    /** What the app's weChatApiUrl is set to. */
    public String baseUrl() {
        return http.url("");
    }

    /** Paths asked so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** An app registered on WeChat's open platform, with its secret. */
    public synchronized WeChatServer app(String appId, String secret) {
        apps.put(appId, secret);
        return this;
    }

    /** A WeChat user. */
    public synchronized WeChatServer user(String account, String nickname, String headimgurl) {
        users.put(account, new String[]{nickname, headimgurl});
        return this;
    }

    /** The user's id within one app. */
    public static String openid(String appId, String account) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((appId + "/" + account).getBytes(StandardCharsets.UTF_8));
            return "o" + Base64.getUrlEncoder().withoutPadding().encodeToString(h).substring(0, 27);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The WeChat app's side: the signed-in user agreed to the app's auth request; a fresh one-time
     * code for that app. Null when the app or the user is not known.
     */
    public synchronized String issueCode(String appId, String account) {
        if (!apps.containsKey(appId) || !users.containsKey(account)) {
            return null;
        }
        String code = hex(16);
        codes.put(code, new String[]{appId, account});
        return code;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject answer;
        synchronized (this) {
            answer = "/sns/oauth2/access_token".equals(path) ? accessToken(p)
                    : "/sns/userinfo".equals(path) ? userInfo(p) : error(40066, "invalid url");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject accessToken(Map<String, String> p) {
        String appId = p.getOrDefault("appid", "");
        if (!apps.containsKey(appId)) {
            return error(40013, "invalid appid");
        }
        if (!apps.get(appId).equals(p.get("secret"))) {
            return error(40125, "invalid appsecret");
        }
        if (!"authorization_code".equals(p.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        String[] c = codes.get(p.getOrDefault("code", ""));
        if (c == null || !c[0].equals(appId)) {
            return error(40029, "invalid code");
        }
        codes.remove(p.get("code"));
        String token = hex(32);
        tokens.put(token, new String[]{appId, c[1], String.valueOf(System.currentTimeMillis() + TOKEN_LIFE_S * 1000)});
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", TOKEN_LIFE_S);
        o.addProperty("refresh_token", hex(32));
        o.addProperty("openid", openid(appId, c[1]));
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    private JsonObject userInfo(Map<String, String> p) {
        String[] t = tokens.get(p.getOrDefault("access_token", ""));
        if (t == null || Long.parseLong(t[2]) < System.currentTimeMillis()) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!openid(t[0], t[1]).equals(p.get("openid"))) {
            return error(40003, "invalid openid");
        }
        String[] u = users.get(t[1]);
        JsonObject o = new JsonObject();
        o.addProperty("openid", openid(t[0], t[1]));
        o.addProperty("nickname", u[0]);
        o.addProperty("sex", 0);
        o.addProperty("province", "");
        o.addProperty("city", "");
        o.addProperty("country", "");
        o.addProperty("headimgurl", u[1]);
        o.add("privilege", new JsonArray());
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
