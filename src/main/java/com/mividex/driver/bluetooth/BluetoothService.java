package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.mividex.driver.classic.comm.ClassicComm;
import com.mividex.driver.util.LogUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * The phone as an SPP server a key connects to (the passive mode). States given to the listener:
 * 1 listening (no key), 3 a key connected, 5 error. APDUs go over the connection in the key's
 * frame: 13 00 length(2) check (XOR of the APDU ^ 0xAA) APDU, answered the same way.
 */
public class BluetoothService {
    private static final String TAG = BluetoothService.class.getSimpleName();
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface StateListener {
        void onStateChanged(int state);
    }

    private final BluetoothAdapter adapter;
    private StateListener stateListener;
    private final Connection connection = new Connection();
    private BluetoothServerSocket serverSocket;
    private Thread acceptThread;

    public BluetoothService(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public synchronized void setStateListener(StateListener l) {
        stateListener = l;
    }

    private void notifyState(int state) {
        StateListener l = stateListener;
        if (l != null) l.onStateChanged(state);
    }

    public synchronized void start() {
        if (acceptThread != null) {
            return;
        }
        try {
            serverSocket = adapter.listenUsingRfcommWithServiceRecord("EsKey", SPP_UUID);
        } catch (IOException e) {
            LogUtil.w(TAG, "listen failed: " + e.getMessage());
            notifyState(5);
            return;
        }
        final BluetoothServerSocket server = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                notifyState(1);
                while (true) {
                    try {
                        BluetoothSocket s = server.accept();
                        connection.attach(s);
                        notifyState(3);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        acceptThread.start();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        serverSocket = null;
        acceptThread = null;
        if (connection.attach(null)) {
            notifyState(1);
        }
    }

    /** The key's pairing was refused: the link can't be used. */
    public void onBondFailed() {
        connection.attach(null);
        notifyState(5);
    }

    public Connection getConnection() {
        return connection;
    }

    /** The connected key's link. */
    public class Connection {
        private BluetoothSocket socket;

        /** Replaces the link; true if one was open. */
        synchronized boolean attach(BluetoothSocket s) {
            boolean had = socket != null;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            socket = s;
            return had;
        }

        public synchronized int transceive(byte[] src, int srcLen, byte[] dst, int[] dstLen) {
            if (socket == null) {
                return -530573567;
            }
            try {
                return ClassicComm.exchange(socket, src, srcLen, dst, dstLen);
            } catch (IOException e) {
                attach(null);
                notifyState(1);
                return -530573567;
            }
        }
    }
}
