// Stand-in for the ID reader vendor's cloud-decode server, on loopback TCP: frames are a 4-byte
// length and bytes. For a read ("I;appId;reqId;blockSize;verify") from a registered app it drives
// the card through the phone ("C;apdu" -> "R;response"): selects the text file, reads it in blocks,
// and answers "000000" + the record in the reader's identity format; errors as 'F'-signed codes.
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
            while (true) {
                String request = read(in);
                if (request.startsWith("I;")) {
                    send(out, decode(request.split(";"), in, out));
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
        String h = reply.substring(2);
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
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

    private static String read(DataInputStream in) throws IOException {
        int len = in.readInt();
        byte[] b = new byte[len];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void send(DataOutputStream out, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }
}
