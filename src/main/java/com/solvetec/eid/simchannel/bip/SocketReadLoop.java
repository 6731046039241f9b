/*
 * Reads the SocketClient's socket until end of stream, turning each chunk into a hex string and
 * passing it to the client's current callback as a success. When the stream ends, it closes both
 * streams and the socket and sets client.socket to null. An IOException is only printed.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

class SocketReadLoop implements MyRunnable {
    final SocketClient client;

    SocketReadLoop(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            client.inputStream = client.socket.getInputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int readCount;

            TMKeyLog.d("SocketClient", "registReceiveListener>>>1000");
            // read blocks until data arrives, and -1 means the peer closed the stream. Each chunk
            // holds at most 1024 bytes, so a longer reply reaches the callback over several calls.
            while ((readCount = client.inputStream.read(buffer)) != -1) {
                // Copies only readCount bytes. For example, a 12-byte read becomes a 12-byte array
                // and a 24-character hex string, not the whole 1024-byte buffer.
                byte[] data = new byte[readCount];
                System.arraycopy(buffer, 0, data, 0, readCount);
                String hex = FCharUtils.bytesToHexStr(data);
                TMKeyLog.d("SocketClient", "registReceiveListener>>>result:" + hex);
                // The callback is read again for each chunk, so a callback replaced between reads
                // gets the later chunks. If no callback is set, the chunk is dropped.
                if (client.callback != null) {
                    client.callback.onStatus(true, hex);
                }
            }

            TMKeyLog.d("SocketClient", "registReceiveListener>>>1001");
            if (client.outputStream != null) {
                client.outputStream.close();
            }
            if (client.inputStream != null) {
                client.inputStream.close();
            }
            client.socket.close();
            client.socket = null;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
