package caltarix.device.bluetooth.bluetooth3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

/**
 * The serial-port (SPP, RFCOMM) socket to a classic bluetooth key. A frame of the token kernel
 * starts with START_CHAR_1_4C, START_CHAR_2_4B and a two-byte length, then the data and an XOR
 * check byte: ReceiveData_StopFlg reads the key's answer up to its last byte. The link's bytes are
 * read by one reader thread for the life of the connection.
 */
public class BlueSocket {
	private static final String TAG = "BlueSocket";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	private String address = null;
	private Context context = null;
	private BluetoothDevice device = null;
	private BluetoothSocket socket = null;
	private InputStream in = null;
	private OutputStream out = null;
	private volatile int state = STATE_NONE;
	private int receiveTimeout = RAConstant.TOTime;
	private final LinkedBlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();

	public BlueSocket() {
	}

	public BlueSocket(String address, Context context) {
		this.address = address;
		this.context = context;
	}

	/** Connects within outTime ms, trying again BT_SOCKET_CONN_RETRY times. */
	public boolean createConn(long outTime) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		device = adapter.getRemoteDevice(address);
		long end = System.currentTimeMillis() + outTime;
		int tries = RAConstant.BT_SOCKET_CONN_RETRY + 1;
		state = STATE_CONNECTING;
		while (tries-- > 0 && System.currentTimeMillis() <= end) {
			try {
				adapter.cancelDiscovery();
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				in = socket.getInputStream();
				out = socket.getOutputStream();
				state = STATE_CONNECTED;
				startReader(in);
				return true;
			} catch (IOException e) {
				RACharUtils.showLogE(TAG, "connect " + address + ": " + e.getMessage());
				closeConn();
				state = STATE_CONNECTING;
			}
		}
		state = STATE_NONE;
		return false;
	}

	private void startReader(final InputStream stream) {
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int b;
					while ((b = stream.read()) >= 0) {
						received.add(b);
					}
				} catch (IOException e) {
					RACharUtils.showLogI(TAG, "link read ends: " + e.getMessage());
				}
				if (in == stream) {
					state = STATE_NONE;
				}
			}
		}, "BlueSocket-reader");
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnect() {
		return state == STATE_CONNECTED && socket != null;
	}

	/** Whether the link still holds: the socket is open and its reader still reads. */
	public boolean checkConnect() {
		BluetoothSocket s = socket;
		return state == STATE_CONNECTED && s != null && s.isConnected();
	}

	/** Sends the frame; the answer is awaited outTime ms. Returns the count sent, 0 on failure. */
	public int SendData(byte[] data, int outTime) {
		if (!isConnect()) {
			return 0;
		}
		receiveTimeout = outTime > 0 ? outTime : RAConstant.TOTime;
		received.clear();
		try {
			out.write(data);
			out.flush();
			return data.length;
		} catch (IOException e) {
			closeConn();
			return 0;
		}
	}

	/** The key's answer frame, or null when none came whole in time. */
	public byte[] ReceiveData_StopFlg() {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		long end = System.currentTimeMillis() + receiveTimeout;
		int need = 4;
		try {
			while (frame.size() < need) {
				long wait = end - System.currentTimeMillis();
				Integer b = wait > 0 ? received.poll(wait, TimeUnit.MILLISECONDS) : null;
				if (b == null) {
					return null;
				}
				if (frame.size() == 0 && b != RAConstant.START_CHAR_1_4C) {
					continue;
				}
				frame.write(b);
				if (frame.size() == 4) {
					byte[] head = frame.toByteArray();
					need = 4 + (((head[2] & 0xFF) << 8) | (head[3] & 0xFF)) + 1;
				}
			}
		} catch (InterruptedException e) {
			return null;
		}
		return frame.size() == need ? frame.toByteArray() : null;
	}

	public void closeConn() {
		state = STATE_NONE;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			RACharUtils.showLogE(TAG, "close: " + e.getMessage());
		}
		socket = null;
	}

	public int getState() {
		return state;
	}

	public String getBlueName() {
		return device != null ? device.getName() : "";
	}

	public String getBlueAddress() {
		return address;
	}

	public String getBlueRssi() {
		return "";
	}
}
