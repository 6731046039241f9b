// Stand-in for the ID reader vendor's cloud-decode server, on loopback TCP: frames are a 4-byte
// length and bytes. For a read ("I;appId;reqId;blockSize;verify") from a registered app it drives
// the card through the phone ("C;apdu" -> "R;response"): selects the text file, reads it in blocks,
// and answers "000000" + the record in the reader's identity format; errors as 'F'-signed codes.
// For an e-card read (eID applet) it acknowledges the request frame, answers the card's
// "idcc;challenge" with a command pair (0088 nonce ; 0082 proof under the card key it registered),
// then takes the card's answer and licence file in two halves, checks the answer, keeps the file.
package stubs.idcard;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DecodeServer {
    /** The reader's prefix of a verified identity record. */
    static final String IDENTITY_PREFIX = "AAAAAA9669050800009001000400";
    private final ServerSocket server;
    private final Set<String> apps = ConcurrentHashMap.newKeySet();
    public final Set<String> reads = ConcurrentHashMap.newKeySet();
    private final java.util.Map<String, byte[]> cardKeys = new ConcurrentHashMap<>();
    public final java.util.Map<String, byte[]> licences = new ConcurrentHashMap<>();

    public DecodeServer() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "decode-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void registerApp(String appId) {
        apps.add(appId);
    }

    public void registerCard(byte[] idcc, byte[] cardKey) {
        cardKeys.put(hex(idcc, idcc.length), cardKey);
    }

    public void stop() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            String expected = null;
            String idcc = null;
            String firstHalf = null;
            while (true) {
                byte[] frame = readBytes(in);
                String request = new String(frame, StandardCharsets.UTF_8);
                if (frame.length > 0 && frame[0] == 0x04) {
                    send(out, "000000");
                } else if (request.startsWith("I;")) {
                    send(out, decode(request.split(";"), in, out));
                } else if (expected != null && firstHalf == null) {
                    firstHalf = request;
                    send(out, "000000");
                } else if (expected != null) {
                    String[] parts = (firstHalf + request).split(";");
                    firstHalf = null;
                    if (parts.length == 2 && parts[0].equals(expected)) {
                        licences.put(idcc, java.util.Base64.getDecoder().decode(parts[1]));
                        send(out, "ffffff000c8600900021fefe");
                    } else {
                        send(out, "F33003");
                    }
                    expected = null;
                } else if (request.contains(";")) {
                    String[] parts = request.split(";");
                    byte[] id = java.util.Base64.getDecoder().decode(parts[0]);
                    idcc = hex(id, id.length);
                    byte[] key = cardKeys.get(idcc);
                    if (key == null) {
                        send(out, "F33002");
                        continue;
                    }
                    byte[] nonce = new byte[16];
                    new java.security.SecureRandom().nextBytes(nonce);
                    String outCmd = "0082000010" + hex(SimIdCard.sm4(key, bytes(parts[1])), 16);
                    String inCmd = "0088000010" + hex(nonce, 16);
                    expected = java.util.Base64.getEncoder().encodeToString(SimIdCard.sm4(key, nonce));
                    java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
                    send(out, b64.encodeToString(inCmd.getBytes(StandardCharsets.UTF_8)) + ";"
                            + b64.encodeToString(outCmd.getBytes(StandardCharsets.UTF_8)));
                } else {
                    send(out, "F13012");
                }
            }
        } catch (IOException e) {
            // the phone closed the link
        }
    }

    private String decode(String[] req, DataInputStream in, DataOutputStream out) throws IOException {
        if (req.length < 5 || !apps.contains(req[1])) {
            return "F13001";
        }
        int block = Math.max(20, Math.min(250, Integer.parseInt(req[3])));
        byte[] sw = command(in, out, "00A4000002" + String.format("%04X", SimIdCard.FILE_TEXT));
        if (!ok(sw)) {
            return "F93002";
        }
        StringBuilder record = new StringBuilder();
        for (int offset = 0; offset < 256; offset += block) {
            int len = Math.min(block, 256 - offset);
            byte[] r = command(in, out, String.format("00B0%04X%02X", offset, len));
            if (!ok(r) || r.length - 2 != len) {
                return "F93002";
            }
            record.append(hex(r, r.length - 2));
        }
        reads.add(req[2]);
        return "000000" + IDENTITY_PREFIX + record;
    }

    private byte[] command(DataInputStream in, DataOutputStream out, String apdu) throws IOException {
        send(out, "C;" + apdu);
        String reply = read(in);
        if (!reply.startsWith("R;")) {
            throw new IOException("unexpected " + reply);
        }
        return bytes(reply.substring(2));
    }

    private static boolean ok(byte[] r) {
        return r.length >= 2 && r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0;
    }

    private static String hex(byte[] b, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int len = in.readInt();
        byte[] b = new byte[len];
        in.readFully(b);
        return b;
    }

    private static String read(DataInputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static void send(DataOutputStream out, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }
}
