/*
 * A TCP client that connects to a fixed host and port, reads on a background SocketReader thread,
 * and reports through an Android Handler. connect moves the state through CONNECTING to CONNECTED,
 * takes the socket streams, then starts the reader. sendBytes and sendString write only while
 * running is set and a socket exists. disconnect closes the socket and returns to STATE_NONE.
 * Handler codes are: what 1 for a state change (arg1 holds the state), 2 for received bytes, 3 for
 * sent data, and 5 for a message whose "toast" string describes a failure.
 */
package app.ble.tsp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

import app.core.log.Logger2;

public class SocketConnection {

	// Constants
	private static final boolean DEBUG = true;
	/**
	 * The top stack frame of an Exception created during class initialisation gives this class's
	 * name for log tags.
	 */
	private static String className = new Exception().getStackTrace()[0].getClassName();
	static String logTag = ("<" + className + ">");

	/**
	 * These values travel as arg1 of the what=1 messages posted by setState.
	 */
	public static final int STATE_NONE = 0; // we're doing nothing
	public static final int STATE_DISCONNECTED = 1; // now disconnected
	public static final int STATE_CONNECTING = 2; // now connecting
	public static final int STATE_CONNECTED = 3; // now connected

	public static final int MODE_NONE = 0;
	public static final int MODE_ACTIVE = MODE_NONE + 1;

	private static final int MAX_FRAME_SIZE = 640 * 480 * 2;
	private static final int POLL_INTERVAL_MS = 500;
	private static final int CHUNK_SIZE = 0x100;

	private Context context;
	private Thread readThread = null;
	/**
	 * Gates both the SocketReader loop and the send methods; it is set to true only in
	 * startReadThread.
	 */
	boolean running = false;
	Socket socket;
	private String hostAddress;
	private String lastError = null;
	public int lastStatus = -1;

	final Handler handler;
	String[] dataLines;
	InputStream inputStream;

	OutputStream outputStream;

	public synchronized int getState() {
		return state;
	}

	public int state = STATE_NONE;

	/**
	 * Synchronized together with getState so that readers see the latest value; every change also
	 * posts what=1 to the handler.
	 */
	private synchronized void setState(int state) {
		this.state = state;
		handler.obtainMessage(1, state, -1).sendToTarget();
	}

	private Runnable readRunnable = new SocketReader(this);

	public SocketConnection(Context context) {
		handler = null;
		this.context = context;
	}

	public SocketConnection(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * The Socket constructor blocks until it connects, so on Android this must not run on the main
	 * thread. On IOException the trace is printed, the state stays CONNECTING, and false is
	 * returned.
	 */
	public boolean connect() {
		try {
			setState(STATE_CONNECTING);
			socket = new Socket("192.168.137.248", 4000);
			if (socket == null) {
				notifyConnectFailed();
				return false;
			} else {
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				setState(STATE_CONNECTED);
				startReadThread();
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * running is set before start so that the reader loop's first check passes.
	 */
	private synchronized void startReadThread() {
		running = true;
		readThread = new Thread(readRunnable);
		readThread.start();
	}

	/**
	 * Returns the index of the first 0x80 byte, or 0 when there is none. For example, {0x01,0x80}
	 * gives 1, while {0x01,0x02} gives 0, the same as a head at index 0.
	 */
	private int findHeadIndex(byte[] data) {
		int result = 0;
		for (int idx = 0; idx < data.length; ++idx) {
			if (data[idx] == (byte) 0x80) {
				result = idx;
				break;
			}
		}
		return result;
	}

	private void notifyConnectFailed() {
		setState(STATE_DISCONNECTED);
		// Send a failure message back to the Activity
		Message msg = handler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Unable to connect device");
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Package-private so that SocketReader can call it when a read fails.
	 */
	final void notifyConnectionLost() {
		setState(STATE_DISCONNECTED);
		// Send a failure message back to the Activity
		Message msg = handler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Device connection was lost");
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Walks every interface and keeps the last site-local address it meets. It returns null when
	 * there is no such address or when enumeration throws.
	 */
	private String getLocalIp() {
		try {
			String ipaddress = null;
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress.isSiteLocalAddress()) {
						ipaddress = inetAddress.getHostAddress();
					}
				}
			}

			return ipaddress;
		} catch (SocketException ex) {
			Logger2.error(logTag, "exception:" + ex.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * Returns 1 after a write and 0 when not running, when there is no socket, when the payload is
	 * empty, or when the write throws. A successful write posts what=3 with the byte array.
	 */
	public int sendBytes(byte[] message) {
		if (!running || socket == null)
			return 0;

		if (message.length <= 0)
			return 0;

		try {
			DataOutputStream localDataOutputStream = new DataOutputStream(this.outputStream);
			localDataOutputStream.write(message);
			handler.obtainMessage(3, -1, -1, message).sendToTarget();
			return 1;
		} catch (Exception localException) {
		}
		return 0;
	}

	/**
	 * DataOutputStream.writeBytes keeps only the low byte of each char. 'A' (0x41) is sent intact,
	 * but a char such as 0x0100 goes out as 0x00.
	 */
	public int sendString(String message) {
		if (!running || socket == null)
			return 0;

		if (message.length() <= 0)
			return 0;

		try {
			DataOutputStream localDataOutputStream = new DataOutputStream(this.outputStream);
			localDataOutputStream.writeBytes(message);
			handler.obtainMessage(3, -1, -1, message).sendToTarget();
			return 1;
		} catch (Exception localException) {
		}
		return 0;
	}

	/**
	 * Closing the socket makes a blocked read in SocketReader throw, which reports a lost
	 * connection. The thread is not joined; only the reference is cleared.
	 */
	public synchronized void disconnect() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (readThread != null)
			readThread = null;
		setState(STATE_NONE);
	}

	/**
	 * Left-pads with zeros to four characters: "7" becomes "0007" and "123" becomes "0123".
	 * Strings that are empty or already four or more characters long come back unchanged.
	 */
	public String padLength(String inLen) {
		if (inLen.length() == 1)
			inLen = "000" + inLen;
		else if (inLen.length() == 2)
			inLen = "00" + inLen;
		else if (inLen.length() == 3)
			inLen = "0" + inLen;
		return inLen;
	}

	/**
	 * Each char's hex is appended without padding, so 'A' gives "41" but '\n' gives "a". The
	 * output is not fixed-width, and the hex cannot be split back into chars.
	 */
	public static String toHex(char[] s) {
		String str = "";
		for (int i = 0; i < s.length; i++) {
			int ch = (int) s[i];
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}
}
