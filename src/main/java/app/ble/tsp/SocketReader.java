/*
 * Reads from the owner's input stream while owner.running holds, posting each chunk to the owner's
 * handler as what=2 with the byte count in arg1. On IOException it reports the lost connection
 * through the owner and stops.
 */
package app.ble.tsp;

import java.io.DataInputStream;
import java.io.IOException;

import app.core.log.Logger2;

class SocketReader implements Runnable {
		final SocketConnection owner;

		SocketReader(SocketConnection owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// The same buffer object is posted every time, so the receiver must copy arg1 bytes
			// before the next read overwrites them.
			byte[] buffer = new byte[1024];
			int bytes;
			DataInputStream in = new DataInputStream(owner.inputStream);
			while (owner.running) {
				try {
					// Read from the InputStream
					bytes = in.read(buffer);
					// Send the obtained bytes to the UI Activity
					owner.handler.obtainMessage(2, bytes, -1, buffer).sendToTarget();
				} catch (IOException e) {
					Logger2.error(SocketConnection.logTag, "disconnected " + e);
					owner.notifyConnectionLost();
					break;
				}
			}
		}
	}
