/*
 * Runs one RFCOMM socket to a device over the well-known SPP service UUID: connect2 opens it on a
 * background thread, a second thread reads from it, and sendChunked writes to it. Each change of
 * state and each block read is posted to the handler, which is how results reach the caller.
 * socket and out are shared between these threads and guarded by the object's monitor.
 */
package app.ble.tsp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The SPP (RFCOMM) link of TspDevice: connects to the key, writes frames in chunks and posts what
 * it reads to the handler (message 2, arg1 = length, obj = bytes); state changes go as message 1
 * with the new state in arg1 (0 none, 2 connecting, 3 connected).
 */
public class BluetoothService {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    /** Bytes written at a time. */
    public static final int CHUNK_SIZE = 128;

    private final Handler handler;
    /**
     * Public and volatile because the connect and read threads change it while callers read it;
     * only 0, 2 and 3 are used.
     */
    public volatile int state = STATE_NONE;
    private BluetoothSocket socket;
    private OutputStream out;
    private Thread readThread;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    private void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /** Connects on a thread of its own; state goes to 3 once the socket is open, else back to 0. */
    public synchronized void connect2(final BluetoothDevice device) {
        // Closes any open socket first.
        stop2();
        setState(STATE_CONNECTING);
        new Thread("tspConnect") {
            @Override
            public void run() {
                try {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    // The socket and stream are published under the lock so sendChunked and stop2,
                    // which are synchronized, see them only once both are set.
                    synchronized (BluetoothService.this) {
                        socket = s;
                        out = s.getOutputStream();
                        startReading(s.getInputStream());
                    }
                    // Posted after the reader thread has started, so a read message can reach the
                    // handler before this state message.
                    setState(STATE_CONNECTED);
                } catch (IOException e) {
                    setState(STATE_NONE);
                }
            }
        }.start();
    }

    private void startReading(final InputStream in) {
        readThread = new Thread("tspRead") {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                while (true) {
                    try {
                        int n = in.read(buf);
                        if (n < 0) {
                            break;
                        }
                        // Copied out because buf is reused by the next read.
                        byte[] data = new byte[n];
                        System.arraycopy(buf, 0, data, 0, n);
                        handler.obtainMessage(MESSAGE_READ, n, -1, data).sendToTarget();
                    } catch (IOException e) {
                        break;
                    }
                }
                // Only a connected link drops to 0 here, so a socket closed by stop2, which
                // already posted 0, is not reported twice.
                if (state == STATE_CONNECTED) {
                    setState(STATE_NONE);
                }
            }
        };
        readThread.start();
    }

    /** Writes the frame CHUNK_SIZE bytes at a time. */
    public synchronized boolean sendChunked(byte[] data) {
        if (out == null || state != STATE_CONNECTED) {
            return false;
        }
        try {
            // For example, 300 bytes go out as writes of 128, 128 and 44 bytes, then one flush.
            for (int off = 0; off < data.length; off += CHUNK_SIZE) {
                out.write(data, off, Math.min(CHUNK_SIZE, data.length - off));
            }
            out.flush();
            return true;
        } catch (IOException e) {
            // Any write failure marks the link as down.
            setState(STATE_NONE);
            return false;
        }
    }

    public synchronized void stop2() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            out = null;
        }
        // Posts the change only when the state was not already 0.
        if (state != STATE_NONE) {
            setState(STATE_NONE);
        }
    }
}
