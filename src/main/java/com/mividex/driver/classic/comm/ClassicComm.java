package com.mividex.driver.classic.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.mividex.driver.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic bluetooth (SPP) link to a key: one at a time, connected on its own thread. An APDU goes
 * out in the key's frame (13 00 length(2) check APDU, check = XOR of the APDU ^ 0xAA) and the
 * answer comes back in the same framing.
 */
public class ClassicComm {
    private static final String TAG = ClassicComm.class.getSimpleName();
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static ClassicComm sInstance;

    private ClassicConnectListener listener;
    private BluetoothSocket socket;
    private String address;

    private ClassicComm() {
    }

    public static synchronized ClassicComm getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClassicComm();
        }
        return sInstance;
    }

    public synchronized void setListener(ClassicConnectListener l) {
        listener = l;
    }

    public void connect(final String addr, final boolean secure) {
        disconnect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    adapter.cancelDiscovery();
                    s = secure ? adapter.getRemoteDevice(addr).createRfcommSocketToServiceRecord(SPP_UUID)
                            : adapter.getRemoteDevice(addr).createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                } catch (Exception e) {
                    LogUtil.w(TAG, "connect failed: " + e.getMessage());
                    close(s);
                    ClassicConnectListener l = listener;
                    if (l != null) l.OnConnectFailed(addr);
                    return;
                }
                synchronized (ClassicComm.this) {
                    socket = s;
                    address = addr;
                }
                ClassicConnectListener l = listener;
                if (l != null) l.OnConnected(addr);
            }
        }).start();
    }

    public void disconnect() {
        BluetoothSocket s;
        synchronized (this) {
            s = socket;
            socket = null;
        }
        close(s);
    }

    private static void close(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public synchronized int sendApdu(byte[] cmd, int cmdLen, byte[] res, int[] resLen) {
        if (socket == null) {
            return -530573567;
        }
        try {
            return exchange(socket, cmd, cmdLen, res, resLen);
        } catch (IOException e) {
            String lost = address;
            disconnect();
            ClassicConnectListener l = listener;
            if (l != null) l.OnConnectLost(lost);
            return -530573567;
        }
    }

    /**
     * Sends cmd on the link in the key's frame and puts the framed answer's APDU in res: 0, or
     * -530573567 when the answer's frame does not check out or does not fit.
     */
    public static int exchange(BluetoothSocket socket, byte[] cmd, int cmdLen, byte[] res, int[] resLen) throws IOException {
        OutputStream out = socket.getOutputStream();
        byte[] frame = new byte[5 + cmdLen];
        frame[0] = 0x13;
        frame[2] = (byte) (cmdLen >> 8);
        frame[3] = (byte) cmdLen;
        int x = 0;
        for (int i = 0; i < cmdLen; i++) x ^= cmd[i];
        frame[4] = (byte) (x ^ 0xAA);
        System.arraycopy(cmd, 0, frame, 5, cmdLen);
        out.write(frame);
        out.flush();
        InputStream in = socket.getInputStream();
        byte[] head = readFully(in, 5);
        int len = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
        byte[] body = readFully(in, len);
        x = 0;
        for (byte b : body) x ^= b;
        if (head[0] != 0x13 || (byte) (x ^ 0xAA) != head[4] || len > res.length) {
            return -530573567;
        }
        System.arraycopy(body, 0, res, 0, len);
        resLen[0] = len;
        return 0;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int got = 0;
        while (got < n) {
            int r = in.read(b, got, n - got);
            if (r < 0) throw new IOException("link closed");
            got += r;
        }
        return b;
    }
}
