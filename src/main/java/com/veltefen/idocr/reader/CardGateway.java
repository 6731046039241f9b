package com.veltefen.idocr.reader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP link to the decode server (host sessionId, or appKey when init was given an IP; port
 * retryCount). Each frame is a 4-byte big-endian length and its bytes; replies are text.
 */
public class CardGateway {
    private static CardGateway instance;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public static synchronized CardGateway getInstance() {
        if (instance == null) {
            instance = new CardGateway();
        }
        return instance;
    }

    /** 0 when connected, -20001 when the server can't be reached. */
    public synchronized int connect() {
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            return 0;
        }
        String host = ReaderSettings.sessionId != null && !ReaderSettings.sessionId.isEmpty() ? ReaderSettings.sessionId : ReaderSettings.appKey;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, ReaderSettings.retryCount), 8000);
            s.setSoTimeout(ReaderSettings.getTimeout() * 1000);
            socket = s;
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            return 0;
        } catch (Exception e) {
            EidLogger.logException(e);
            disconnect();
            return -20001;
        }
    }

    public int checkStatus() {
        return connect();
    }

    public int getStatus() {
        return connect();
    }

    public synchronized byte[] exchange(byte[] frame) throws java.io.IOException {
        if (connect() != 0) {
            throw new java.io.IOException("-20001");
        }
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
        int len = in.readInt();
        byte[] reply = new byte[len];
        in.readFully(reply);
        return reply;
    }

    private String text(byte[] frame) {
        try {
            return new String(exchange(frame), "UTF-8");
        } catch (Exception e) {
            EidLogger.logException(e);
            return "F20001";
        }
    }

    /** A request frame; the first reply of a session carries the device token (handleFirstDidData). */
    public String transmit(byte[] frame) {
        return BusyDataBuilder.getInstance().handleFirstDidData(text(frame));
    }

    public String transmitPacket(byte[] frame) {
        return transmit(frame);
    }

    /** Reply as hex, for callers that decode it themselves. */
    public String send(byte[] frame) {
        return ByteUtil.stringToHex(text(frame));
    }

    public String sendPacket(byte[] frame) {
        return text(frame);
    }

    public String sendResult(int result, String type) {
        return text(ByteUtil.hexToBytes(ByteUtil.stringToHex(type + ";" + result)));
    }

    public void reportResult(int code, String flowType) {
        text(ByteUtil.hexToBytes(ByteUtil.stringToHex("R;" + flowType + ";" + code)));
    }

    /** Opens a signing or e-card session: 0 when the server accepts the client id and token. */
    public int authenticate(String appId, String cid, String token, long time, String type) {
        String reply = text(ByteUtil.hexToBytes(ByteUtil.stringToHex("A;" + type + ";" + appId + ";" + cid + ";" + token + ";" + TimeHelper.formatTimestamp(time))));
        if (reply.startsWith("000000")) {
            return 0;
        }
        try {
            return Integer.parseInt(reply.replaceAll("F", "-"));
        } catch (NumberFormatException e) {
            return -20001;
        }
    }

    public String describe(int code, String channel) {
        return "channel " + channel + " code " + code + " " + ErrorMessages.messageForCode(code);
    }

    public void reset() {
        disconnect();
    }

    public void close() {
        disconnect();
    }

    public synchronized void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            EidLogger.logException(e);
        }
        socket = null;
        in = null;
        out = null;
    }
}
