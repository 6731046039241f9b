// Stand-in for the e-Life SDK's customer-service chat server (the IM WebSocket endpoint that the
// SDK's IMConfig WebSocketUrl names), on loopback at a port chosen at start (Java-WebSocket's
// server). A client connects with the query the SDK's IMManager builds (bankId, env, userId, type,
// SQLogo, outletId, msgId, token); one without a userId or token is closed with 4001 (the code the
// SDK's client takes as an authentication refusal). Each text a client sends (a JSON message with
// toUserName and content) is kept, numbered, and handed back to the sender as its synced copy
// (msgSyncFlag 1, the copy the SDK does not notify), then relayed to the addressee when that user
// is connected; messages to the service desk wait in the desk's inbox until an agent answers
// (answer), which reaches the user as a message from the desk. The heartbeat {"cmd":"1003"} is kept
// out of the inbox.
package stubs.imserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ImServer extends WebSocketServer {

    /** The service desk's name: what a user's messages to customer service are addressed to. */
    public static final String DESK = "kefu";

    private final Map<String, WebSocket> users = new ConcurrentHashMap<>();
    private final List<JsonObject> inbox = new ArrayList<>();
    private final List<String> connects = new ArrayList<>();
    private final AtomicLong msgIds = new AtomicLong(1000);
    private final CountDownLatch started = new CountDownLatch(1);

    public ImServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    /** Starts and waits until it listens. */
    public ImServer begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** ws://host:port/im of the server. */
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/im";
    }

    public void end() throws InterruptedException {
        stop(1000);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> query = query(handshake.getResourceDescriptor());
        String userId = query.get("userId");
        synchronized (connects) {
            connects.add(handshake.getResourceDescriptor());
        }
        if (isBlank(userId) || isBlank(query.get("token")) || "null".equals(userId)) {
            conn.close(4001, "unauthorized");
            return;
        }
        conn.setAttachment(userId);
        WebSocket old = users.put(userId, conn);
        if (old != null && old != conn) {
            old.close(4002, "signed in elsewhere");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Object userId = conn.getAttachment();
        if (userId != null) {
            users.remove(userId, conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String from = conn.getAttachment();
        JsonObject in;
        try {
            in = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            conn.send(error("not a message: " + text));
            return;
        }
        if (in.has("cmd")) {
            return; // heartbeat
        }
        String to = in.has("toUserName") ? in.get("toUserName").getAsString() : DESK;
        String content = in.has("content") ? in.get("content").getAsString() : "";
        JsonObject msg = message(from, to, content);
        msg.addProperty("msgSyncFlag", 1);
        conn.send(msg.toString());
        msg.addProperty("msgSyncFlag", 0);
        if (DESK.equals(to)) {
            synchronized (inbox) {
                inbox.add(msg);
                inbox.notifyAll();
            }
        } else {
            WebSocket peer = users.get(to);
            if (peer != null) {
                peer.send(msg.toString());
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    /** The desk's next message from a user (waits up to ms); null when none came. */
    public JsonObject nextAtDesk(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        synchronized (inbox) {
            while (inbox.isEmpty() && System.currentTimeMillis() < until) {
                inbox.wait(Math.max(1, until - System.currentTimeMillis()));
            }
            return inbox.isEmpty() ? null : inbox.remove(0);
        }
    }

    /** An agent at the desk answers a user; false when the user is not connected. */
    public boolean answer(String userId, String content) {
        WebSocket conn = users.get(userId);
        if (conn == null) {
            return false;
        }
        conn.send(message(DESK, userId, content).toString());
        return true;
    }

    /** The connect requests (path and query) in order. */
    public List<String> connects() {
        synchronized (connects) {
            return new ArrayList<>(connects);
        }
    }

    public boolean isConnected(String userId) {
        return users.containsKey(userId);
    }

    private JsonObject message(String from, String to, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", String.valueOf(msgIds.incrementAndGet()));
        msg.addProperty("fromUserName", from);
        msg.addProperty("toUserName", to);
        msg.addProperty("content", content);
        msg.addProperty("createTime", System.currentTimeMillis());
        msg.addProperty("jumpUrl", "");
        return msg;
    }

    private static String error(String text) {
        JsonObject e = new JsonObject();
        e.addProperty("error", text);
        return e.toString();
    }

    private static Map<String, String> query(String resource) {
        Map<String, String> q = new ConcurrentHashMap<>();
        int at = resource.indexOf('?');
        if (at < 0) {
            return q;
        }
        for (String pair : resource.substring(at + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return q;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
