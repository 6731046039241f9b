// Stand-in for the speech recogniser that voice navigation streams to (AudioRecordMainActivity, the
// address its asrUrlTest / asrUrl settings name): a websocket server on loopback at a port chosen at
// start, speaking the client's protocol: the client opens /client/ws/recognize?sample-rate=...,
// sends the text frame "SOS", the microphone's 16-bit PCM as binary frames, then "EOS"; the server
// answers {"result":{"final":bool,"hypotheses":[{"transcript":...}]}} (a partial one while audio
// comes, when the query asks enable_partial=true; the final one after EOS). A recognising engine
// can't be had here, so the rule is plain: the audio "speaks" a phrase when it carries the marker
// SAY: followed by the phrase in UTF-8 up to a zero byte (see speech()); audio without it is heard
// as silence (an empty final transcript). A sample rate other than 16000 is refused (close 1003).
package stubs.asrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AsrServer extends WebSocketServer {

    private static final byte[] MARKER = "SAY:".getBytes(StandardCharsets.US_ASCII);

    private final CountDownLatch started = new CountDownLatch(1);
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    public AsrServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /** Starts and waits until it listens. */
    public AsrServer begin() throws InterruptedException {
        setReuseAddr(true);
        start();
        started.await(5, TimeUnit.SECONDS);
        return this;
    }

    /** What the app's asrUrlTest / asrUrl is set to. */
    public String baseUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** The final transcripts given so far. */
    public List<String> heard() {
        synchronized (heard) {
            return new ArrayList<>(heard);
        }
    }

    /** PCM that speaks the phrase: silence, the marker and the phrase, silence (whole 16-bit samples). */
    public static byte[] speaking(String phrase, int silenceBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[silenceBytes], 0, silenceBytes);
        out.write(MARKER, 0, MARKER.length);
        byte[] text = phrase.getBytes(StandardCharsets.UTF_8);
        out.write(text, 0, text.length);
        out.write(0);
        if (out.size() % 2 != 0) {
            out.write(0);
        }
        out.write(new byte[silenceBytes], 0, silenceBytes);
        return out.toByteArray();
    }

    /** The phrase the audio speaks, or "" while it speaks none (yet). */
    static String speech(byte[] audio) {
        for (int i = 0; i + MARKER.length <= audio.length; i++) {
            int m = 0;
            while (m < MARKER.length && audio[i + m] == MARKER[m]) {
                m++;
            }
            if (m == MARKER.length) {
                int start = i + m;
                for (int end = start; end < audio.length; end++) {
                    if (audio[end] == 0) {
                        return new String(audio, start, end - start, StandardCharsets.UTF_8);
                    }
                }
                return "";
            }
        }
        return "";
    }

    /** One session per connection: the query it asked and the audio since SOS. */
    private static final class Session {
        boolean partial;
        boolean streaming;
        String said = "";
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = handshake.getResourceDescriptor();
        if (!query.startsWith("/client/ws/recognize") || !query.contains("sample-rate=16000")) {
            conn.close(1003, "unsupported stream: " + query);
            return;
        }
        Session s = new Session();
        s.partial = query.contains("enable_partial=true");
        conn.setAttachment(s);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session s = conn.getAttachment();
        if (s == null) {
            return;
        }
        if ("SOS".equals(message)) {
            s.audio.reset();
            s.said = "";
            s.streaming = true;
        } else if ("EOS".equals(message) && s.streaming) {
            s.streaming = false;
            String text = speech(s.audio.toByteArray());
            heard.add(text);
            conn.send(result(text, true));
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        Session s = conn.getAttachment();
        if (s == null || !s.streaming) {
            return;
        }
        byte[] chunk = new byte[bytes.remaining()];
        bytes.get(chunk);
        s.audio.write(chunk, 0, chunk.length);
        String text = speech(s.audio.toByteArray());
        if (s.partial && !text.isEmpty() && !text.equals(s.said)) {
            s.said = text;
            conn.send(result(text, false));
        }
    }

    private static String result(String transcript, boolean last) {
        JsonObject hypothesis = new JsonObject();
        hypothesis.addProperty("transcript", transcript);
        JsonArray hypotheses = new JsonArray();
        hypotheses.add(hypothesis);
        JsonObject result = new JsonObject();
        result.addProperty("final", last);
        result.add("hypotheses", hypotheses);
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o.toString();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
