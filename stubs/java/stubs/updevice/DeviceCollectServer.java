// Stand-in for the UnionPay device-information collection service that the device-fingerprint
// plugin (com.unionpay.mobile.device) posts to: <base>/dcs_svc/rest/outer/devinfo/infoCollect, on
// loopback at a port chosen at start; the host hands <base> to the plugin as its collect-task
// parameter. The body is gzip; inside, the plugin's message text (URL-safe Base64 of its JSON) with
// 8 random characters put in at index 8. The service issues a new device session id per merchant
// and app key and answers {"msg", "data": {<session id field>: id}}; without an app key it answers
// only "msg". The plugin's names of the merchant and session id fields stand blank in its code: the
// stand-in uses them as they stand (no name decoded).
package stubs.updevice;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import stubs.LoopbackHttp;

public class DeviceCollectServer {

    public static final String PATH = "/dcs_svc/rest/outer/devinfo/infoCollect";
    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());
    private final LoopbackHttp http = new LoopbackHttp();

    public DeviceCollectServer start() throws IOException {
        http.start(0, PATH, this::handle);
        return this;
    }

    public void stop() {
        http.stop();
    }

    /** What the host passes to the plugin as the collect task's server. */
    public String baseUrl() {
        return http.url("");
    }

    /** The plugin's messages received, oldest first. */
    public List<JSONObject> messages() {
        return new ArrayList<>(messages);
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String text = new String(body, StandardCharsets.US_ASCII);
            text = text.substring(0, 8) + text.substring(16);
            JSONObject msg = new JSONObject(new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8));
            messages.add(msg);
            String appKey = msg.optString("appKey");
            if (appKey.isEmpty()) {
                answer.put("msg", "appKey missing");
            } else {
                String seed = msg.optString("") + "|" + appKey + "|" + messages.size() + "|" + System.nanoTime();
                StringBuilder id = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8))) {
                    id.append(String.format("%02x", b));
                }
                answer.put("msg", "success").put("data", new JSONObject().put("", id.substring(0, 32)));
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("msg", "bad message: " + e);
            } catch (Exception ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
