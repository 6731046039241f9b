/*
 * Wraps one BLE GATT link. initialize obtains the adapter, connect opens the link with a
 * BleGattCallback built around this instance, and handleGattServices, enableQppService and
 * enableNextCharacteristic turn on notifications one characteristic at a time until state 8 is
 * reported. transmitApdu frames a command with a five-byte header and writes it in pieces of at
 * most 20 bytes, waiting on lock after each write until writeAcked is set. It then polls
 * receiveState until the reply in response is finished. The GATT handle and the characteristic
 * lists are static, so every instance shares them, and close clears the handle.
 */
package com.garbebex.android.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import cn.com.ellazo.ByteUtils;
import cn.com.ellazo.KeyGlobals;

import com.garbebex.android.util.ByteUtil;
import com.garbebex.android.util.DebugUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class BluetoothLeService {

	/**
	 * Notified when the BLE connection state changes.
	 */
	public interface IBLEServerCallback {

		/**
		 * Within this class the values passed are 1 when a connect starts, 8 when all notify
		 * characteristics are enabled, 10 on disconnect and 0 when writeCharacteristic cannot find
		 * the service.
		 */
		void onConnectStateChanged(int newState);
	}

	final static String TAG = BluetoothLeService.class.getSimpleName();

	// broadcastCharacteristic compares each characteristic against this UUID to choose heart-rate
	// parsing over hex output.
	public final static UUID heartRateServiceUuid = UUID
			.fromString(GattAttributes.HEART_RATE_MEASUREMENT);
	// Mutable: enableQppService overwrites it with any non-null argument, and handleGattServices
	// compares each discovered service's UUID string against its current value.
	private static String serviceUuidString = "0000fee9-0000-1000-8000-00805f9b34fb";

	/**
	 * UUID of the alternative service {@link BluetoothGattService}.
	 */
	private static String alternateServiceUuidString = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
	// Parsed once when the class loads, so later changes to serviceUuidString do not change it;
	// every APDU chunk is written to this service.
	public final static UUID serviceUuid = UUID.fromString(serviceUuidString);
	public final static UUID alternateServiceUuid = UUID
			.fromString(alternateServiceUuidString);
	// Same literal as characteristicUuidString; sendApduChunks writes every chunk to this
	// characteristic.
	public final static UUID characteristicUuid = UUID
			.fromString("d44bc439-abfd-45a2-b575-925416129600");

	static int reserveCount = 0;
	// Reset to 0 by enableNextCharacteristic once every notify characteristic is enabled.
	static int descriptorIndex = 0;
	private static BluetoothGattCharacteristic targetCharacteristic;
	private static BluetoothGattCharacteristic notifyCharacteristic;
	// Characteristics whose property mask is exactly 0x10, in discovery order; enableQppService
	// fills it and enableNextCharacteristic walks it by characteristicIndex.
	private static ArrayList<BluetoothGattCharacteristic> notifyCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
	/**
	 * UUID of the characteristic that data is written to.
	 */
	private static String characteristicUuidString = "d44bc439-abfd-45a2-b575-925416129600";

	static BluetoothGatt bluetoothGatt;
	// Index of the next entry in notifyCharacteristics to enable; resetState sets it to 0, and it
	// equals the list size once all are done.
	private static byte characteristicIndex = 0;
	// Set to true when enableNextCharacteristic reaches the end of the list.
	private static boolean characteristicsSet = false;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothDevice bluetoothDevice;
	
	private Context context;
	private String deviceAddress;
	// Last value passed to updateConnectState.
	private int connectionState = 0;
	// transmitApdu stops waiting and returns its connection-lost code as soon as this is false;
	// enableNextCharacteristic sets it back to true.
	boolean connected = true;
	private int initialState = 1;
	public int lastStatus = BluetoothGatt.GATT_SUCCESS;
	private int unusedState = 0;
	/**
	 * Callback interface to inform the server's state.
	 *
	 * @see IBLEServerCallback
	 */
	private IBLEServerCallback serverCallback = null;

	/**
	 * Instantiation of the receive state enumeration.
	 */
	ReceiveState receiveState = ReceiveState.STATE_NO_DATA;

	/**
	 * Received APDU response data buffer.
	 */
	ReceiveBuffer response = new ReceiveBuffer(this);

	/**
	 * The timeout in milliseconds to wait for a characteristic write
	 * acknowledge.
	 */
	private long writeTimeout = 3000;

	// Holds the chunk currently being written; it is reallocated and filled only while holding
	// lock.
	byte[] pendingChunk = null;

	// sendApduChunks holds this monitor while writing and waits on it for up to writeTimeout; the
	// wait ends early only if another thread calls notify on it.
	Object lock = new Object();

	// Cleared before each chunk and checked after the wait; a chunk counts as delivered only if
	// this is true by then.
	boolean writeAcked = false;

	/**
	 * convert byte[] to String
	 *
	 * @param buffer
	 * @return String
	 */
	public static String bytesToHex(byte[] buffer, long length) {
		// Produces two uppercase hex digits per byte for the first length bytes, e.g. {0x0A, 0xFF}
		// with length 2 gives "0AFF"; a length above buffer.length throws.
		String data = "";
		String stmp = "";
		for (int n = 0; n < length; n++) {
			// Masking turns a negative byte into 0..255, so (byte) 0xFF becomes 255 and prints
			// "ff" rather than a sign-extended value.
			stmp = Integer.toHexString(buffer[n] & 0xFF);
			// Pads single digits so each byte takes two characters, e.g. 0x0A gives "a", which
			// becomes "0a".
			if (stmp.length() == 1) {
				stmp = '0' + stmp;
			}
			data = data + stmp.toUpperCase();
		}
		return data;
	}

	/**
	 * Broadcast intent with connection state integer value.
	 *
	 * @param action
	 *            The intent action.
	 * @param status
	 *            connection state.
	 */
	void broadcastIntExtra(final String action, int status) {
		final Intent intent = new Intent(action);
		// The extra is stored under a key equal to the action string itself.
		intent.putExtra(action, status);
		context.sendBroadcast(intent);
	}

	/**
	 * Broadcast intent with characteristic.
	 *
	 * @param action
	 * @param characteristic
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void broadcastCharacteristic(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);

		// This is special handling for the Heart Rate Measurement profile. Data
		// parsing is
		// carried out as per profile specifications.
		if (heartRateServiceUuid.equals(characteristic.getUuid())) {
			// Bit 0 of the characteristic's property mask selects between a 16-bit and an 8-bit
			// unsigned read.
			int flag = characteristic.getProperties();
			int format = -1;
			if ((flag & 0x01) != 0) {
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
				DebugUtil.logInfo("wdlog", "Heart rate format UINT16.");
			} else {
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
				DebugUtil.logInfo("wdlog", "Heart rate format UINT8.");
			}
			// The value is read starting at offset 1, after the first byte.
			final int heartRate = characteristic.getIntValue(format, 1);
			DebugUtil.logInfo("wdlog",
					String.format("Received heart rate: %d", heartRate));
			intent.putExtra("com.garbebex.bluetooth.le.EXTRA_DATA", String.valueOf(heartRate));
		} else {
			// For all other profiles, writes the data formatted in HEX.
			final byte[] data = characteristic.getValue();
			// A null or empty value still sends the broadcast, only without the data extra.
			if (data != null && data.length > 0) {
				intent.putExtra("com.garbebex.bluetooth.le.EXTRA_DATA", DebugUtil.toHexString(data));
			}
		}
		context.sendBroadcast(intent);
	}

	/**
	 * BluetoothGatt callback.
	 */
	private final BluetoothGattCallback gattCallback = new BleGattCallback(
			this);

	// A null list is only logged. Otherwise the shared cache is cleared, and each service whose
	// UUID string matches the primary or alternate string starts the notification chain through
	// enableQppService.
	void handleGattServices(List<BluetoothGattService> gattServices) {
		String uuidString;
		if (gattServices == null) {
			DebugUtil.logInfo("wdlog", "gattServices == null");
		} else {
			CharacteristicCache.clearCharacteristics();

			for (BluetoothGattService gattService : gattServices) {
				uuidString = gattService.getUuid().toString();
				if (uuidString.equals(serviceUuidString)
						|| uuidString.equals(alternateServiceUuidString)) {
					if (uuidString.equals(serviceUuidString)) {
						// Blocks the calling thread for 100 ms, on the primary-service path only,
						// before notifications are enabled.
						SystemClock.sleep(100);
						DebugUtil.logInfo("wdlog",
								"get serviceUuid of connected device,v1");
						enableQppService(bluetoothGatt, serviceUuidString,
								characteristicUuidString);
					} else if (uuidString.equals(alternateServiceUuidString)) {
						DebugUtil.logInfo("wdlog",
								"get serviceUuid of connected device,v2");
						// The alternate service is enabled with the same characteristic UUID
						// string as the primary one.
						enableQppService(bluetoothGatt,
								alternateServiceUuidString,
								characteristicUuidString);
					}
				}
			}
		}
	}

	// Calls a non-public "refresh" method by reflection. It returns that method's boolean, or
	// false when any exception occurs, such as the method not existing or the invocation failing.
	boolean refreshGatt(BluetoothGatt gatt) {
		try {
			BluetoothGatt localBluetoothGatt = gatt;
			Method localMethod = localBluetoothGatt.getClass().getMethod(
					"refresh", new Class[0]);
			if (localMethod != null) {
				boolean bool = ((Boolean) localMethod.invoke(
						localBluetoothGatt, new Object[0])).booleanValue();
				return bool;
			}
		} catch (Exception localException) {
			DebugUtil.logDebug(TAG,
					"An exception occured while refreshing device");
		}
		return false;
	}

	// Turns on local notification for the characteristic, then writes its client configuration
	// descriptor (0x2902). The result is the writeDescriptor result, false when the gatt or the
	// descriptor is missing, and true when a NullPointerException or IllegalArgumentException is
	// caught.
	private boolean setNotification(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (gatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}
		gatt.setCharacteristicNotification(characteristic, enabled);
		try {
			BluetoothGattDescriptor clientConfig = characteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));

			if (clientConfig != null) {

				clientConfig
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				return gatt.writeDescriptor(clientConfig);
			}

			Log.e(TAG, "descriptor is null");
			return false;

		} catch (NullPointerException e) {
			DebugUtil.logDebug("wdlog",
					"setCharacteristicNotification   NullPointerException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			DebugUtil
					.logDebug("wdlog",
							"setCharacteristicNotification   IllegalArgumentException");
			e.printStackTrace();
		}
		return true;

	}

	// Builds a frame of 5 header bytes plus the payload: type 0x13, 0, the two bytes from
	// shortToBytes in swapped order, and an XOR checksum of the payload. The frame is sent in
	// 20-byte chunks. A 40-byte APDU gives a 45-byte frame, so chunkCount = (45 + 19) / 20 = 3,
	// sent as 20, 20 and 5 bytes. The method returns false, leaving later chunks unsent, as soon
	// as a write is refused or not acknowledged in time.
	private boolean sendApduChunks(byte[] data) {
		int chunkCount;
		int dataLength = data.length;
		byte[] dataWithHeaderBuf = new byte[dataLength + 5];
		// APDU packet type
		dataWithHeaderBuf[0] = 0x13;
		dataWithHeaderBuf[1] = 0x00;
		byte[] lengthBuf = ByteUtils.shortToBytes((short) dataLength);
		dataWithHeaderBuf[2] = lengthBuf[1];
		dataWithHeaderBuf[3] = lengthBuf[0];
		int crc8 = DebugUtil.xorChecksum(data, 0, data.length);
		dataWithHeaderBuf[4] = (byte) crc8;
		System.arraycopy(data, 0, dataWithHeaderBuf, 5, dataLength);

		synchronized (lock) {
			if (pendingChunk != null) {
				pendingChunk = null;
			}

			// Frames shorter than 20 bytes use a buffer of the exact size, e.g. a 12-byte frame
			// yields one 12-byte chunk.
			if (dataWithHeaderBuf.length >= 20) {
				pendingChunk = new byte[20];
			} else {
				pendingChunk = new byte[dataWithHeaderBuf.length];
			}
		}
		chunkCount = (dataWithHeaderBuf.length + 20 - 1) / 20;

		for (int n = 0; n < chunkCount; n++) {
			if (n == (chunkCount - 1)) {
				int lastpackagesize = dataWithHeaderBuf.length % 20;
				// A remainder of 0 means the frame is an exact multiple of 20, e.g. 40 bytes, so
				// the last chunk is a full 20 bytes.
				if (lastpackagesize == 0) {
					synchronized (lock) {
						System.arraycopy(dataWithHeaderBuf, n * 20,
								pendingChunk, 0, 20);
						writeAcked = false;
					}
				} else {
					synchronized (lock) {
						if (pendingChunk != null) {
							pendingChunk = null;
						}
						pendingChunk = new byte[lastpackagesize];
						System.arraycopy(dataWithHeaderBuf, n * 20,
								pendingChunk, 0, lastpackagesize);
						writeAcked = false;
					}
				}

			} else {
				synchronized (lock) {
					System.arraycopy(dataWithHeaderBuf, n * 20, pendingChunk,
							0, 20);
					writeAcked = false;
				}
			}
			// The write and the wait both run inside the monitor; lock.wait releases it, so
			// another thread can set writeAcked and notify. An interrupt is only printed and then
			// falls through to the writeAcked check.
			synchronized (lock) {
				boolean writeresult = writeCharacteristic(
						BluetoothLeService.serviceUuid,
						BluetoothLeService.characteristicUuid, pendingChunk);
				if (writeresult) {
					// If write successful, then wait for onCharateristicWritten
					// notification;
					try {
						lock.wait(writeTimeout);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// If write ACK, send next; otherwise return
					if (writeAcked) {
						continue;
					} else {
						// No acknowledge received, give up
						return false;
					}
				} else {
					// Write attempt failed
					return false;
				}
			}

		}
		return true;
	}

	// Stores the state, then calls the callback synchronously on the caller's thread.
	final void updateConnectState(int connectionState) {
		this.connectionState = connectionState;
		if (serverCallback != null) {
			serverCallback.onConnectStateChanged(connectionState);
		}
	}

	public static BluetoothGatt getBluetoothGatt() {
		return bluetoothGatt;
	}

	// Leaves targetCharacteristic and notifyCharacteristic untouched; it resets only the list and
	// the index.
	private static void resetState() {
		notifyCharacteristics.clear();
		characteristicIndex = 0;

	}

	/**
	 * Transmit APDU command
	 *
	 * @return 0 or the decoded response status on success, otherwise an error
	 *         code
	 */
	public int transmitApdu(byte[] apdu,  ByteSlice outputBuffer,final long timeout) {
	
		// Reset before sending so that a finished state left from an earlier exchange is not taken
		// as this reply.
		receiveState = ReceiveState.STATE_NO_DATA;
		boolean writeOk = true;

		DebugUtil.logInfo("APDU", "#############################"+"timeout"+timeout);
		writeOk = sendApduChunks(apdu);
		if (writeOk) {

			DebugUtil.logInfo("wdlog", "APDUsendAPDUSection ok ");

			final long timeoutTime = System.currentTimeMillis() + timeout;

			// Polls every 10 ms and stops on timeout, on a finished reply or on loss of
			// connection, whichever happens first.
			while (System.currentTimeMillis() < timeoutTime
					&& !receiveState.isFinished() && connected) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Loss of connection is checked before the finished state, so it wins even if a reply
			// arrived.
			if (!connected) {
				// connection lost
				return 45063;
			}
			DebugUtil.logInfo("wdlog", "whilewhileend APDUsendAPDUSection ok ");

			if (receiveState.isFinished()) {
				DebugUtil.logInfo("wdlog", "respfinished APDUsendAPDUSection ok ");
				// outputBuffer receives a reference to response.data, not a copy, bounded by limit
				// = totalLength.
				outputBuffer.data = response.data;
				outputBuffer.offset = 0;
				outputBuffer.tag = response.flag;
				outputBuffer.limit = response.totalLength;

				// Cleared once consumed so the next call starts from no data.
				receiveState = ReceiveState.STATE_NO_DATA;

				String mwi = BluetoothLeService.bytesToHex(outputBuffer.data,
						response.totalLength);
				DebugUtil.logInfo("wdlog", "WDKeycommMIWEN:" + mwi);
				byte[] tmpoutputBuffer = new byte[10];
				tmpoutputBuffer[4] = outputBuffer.tag;
				if (null == outputBuffer.data) {
					// no response data
					return 45065;
				} else {

					// Only a reply whose hex form has 3 or 4 characters and starts with "C00" is
					// turned into a status. For example, bytes C0 08 give "C008" and are returned
					// as decoded by ByteUtil.bytesToIntBE. Longer replies fall through to 0.
					if ((mwi.length() <= 4)
							&& (mwi.length() >= 3)
							&& (mwi.substring(0, 3).equals("C00"))) {

						return (ByteUtil.bytesToIntBE(outputBuffer.data, 0,
								response.totalLength));
					}

				}
			} else {

				DebugUtil.logInfo("wdlog", "no finished------- ");
				DebugUtil.logInfo("wdlog", "#############################c00822");
				// A timeout also clears the global connected flag.
				KeyGlobals.connected = false;
				// response timed out
				return 45064;
			}
		} else {
			// sending the APDU failed
			return 45073;
		}
		// Reached when a finished reply is not a status word; the reply stays in outputBuffer.
		return 0;
	}

	// Returns null until connect has created the GATT handle, and again after close.
	public List<BluetoothGattService> getServices() {
		if (bluetoothGatt == null) {
			DebugUtil.logInfo("wdlog", "mBluetoothGatt == null");
			return null;
		}
		return bluetoothGatt.getServices();
	}

	/**
	 * Method for application to set the server call back in order to be
	 * notified when the bluetooth communication channel is on/off.
	 *
	 * @param serverCallback
	 *            The call back.
	 */
	public void setServerCallback(IBLEServerCallback serverCallback) {
		this.serverCallback = serverCallback;
	}

	// Clears the notify list first, then overwrites the static UUID strings with any non-null
	// arguments. It matches characteristics by lowercase UUID string and collects those whose
	// property mask is exactly 0x10. Only the first collected one is enabled here, and the index
	// moves to 1 so that enableNextCharacteristic continues from the second. It returns false when
	// the gatt is null, an argument is empty, the service is missing, nothing is collected or the
	// descriptor write fails.
	public boolean enableQppService(BluetoothGatt mBluetoothGatt,
			String serviceUuid, String characteristicUuid) {
		resetState();
		if (serviceUuid != null) {
			serviceUuidString = serviceUuid;
		}
		if (characteristicUuid != null) {
			characteristicUuidString = characteristicUuid;
		}
		if (mBluetoothGatt == null) {
			Log.e(TAG, "invalid arguments");
			return false;
		}

		if (serviceUuid.isEmpty() || characteristicUuid.isEmpty()) {
			Log.e(TAG, "invalid arguments");
			return false;
		}
		UUID u = UUID.fromString(serviceUuid);

		BluetoothGattService service = mBluetoothGatt.getService(u);
		if (service == null) {
			Log.e(TAG, "Qpp service not found");
		} else {
			List<BluetoothGattCharacteristic> list = service
					.getCharacteristics();

			for (int n = 0; n < list.size(); n++) {
				BluetoothGattCharacteristic character = list.get(n);
				if (character.getUuid().toString()
						.equals(characteristicUuid)) {
					targetCharacteristic = character;
				} else if (character.getProperties() == 0x10) {
					// notify-only characteristic
					notifyCharacteristic = character;
					notifyCharacteristics.add(character);
				}
			}

			if (notifyCharacteristics.size() > 0) {
				if (setNotification(mBluetoothGatt, notifyCharacteristics.get(0),true)) {
					characteristicIndex++;
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	// Each call enables the entry at characteristicIndex and then advances it. For 3 notify
	// characteristics, enableQppService does index 0, the next two calls do 1 and 2, and a fourth
	// call finds the index equal to the size and finishes. Finishing reports state 8 only while
	// KeyGlobals.connected is false.
	public boolean enableNextCharacteristic(BluetoothGatt mBluetoothGatt,
			boolean confirm) {

		boolean result = true;

		// If all characteristics are enabled
		if (characteristicIndex == notifyCharacteristics.size()) {

			characteristicsSet = true;

			descriptorIndex = 0;

			DebugUtil.logInfo("wdlog", "set character finish");
			DebugUtil.logInfo("wdlog", "WDConstant.conFlag: "
					+ KeyGlobals.connected);

			if (!KeyGlobals.connected) {
				DebugUtil
						.logInfo("wdlog", "onDescriptorWrite invoke updateConnectState");

				connected = true;

				updateConnectState(8);
			}
		} else {
			result = setNotification(mBluetoothGatt,
					notifyCharacteristics.get(characteristicIndex++), confirm);
		}

		return result;
	}

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 *
	 * @return Return true if the initialization is successful.
	 */
	@SuppressLint("NewApi")
	public boolean initialize(Context context) {
		// The context is stored before any check, so later broadcasts use it even when this method
		// returns false.
		this.context = context;
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			DebugUtil.logInfo("wdlog", "BLE NOT Supported.");
			return false;
		}

		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				DebugUtil.logInfo("wdlog",
						"Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			DebugUtil.logInfo("wdlog", "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 *
	 * @param address
	 *            The device address of the destination device.
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public boolean connect(final String address) {
		if (bluetoothAdapter == null || address == null) {
			DebugUtil
					.logDebug("wdlog",
							"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
		if (bluetoothDevice == null) {
			DebugUtil.logDebug("wdlog",
					"Device not found.  Unable to connect.");
			return false;
		}

		DebugUtil.logDebug("wdlog", "try connect.....");
		// autoConnect is false. State 1 is reported right after the request, before the link is
		// actually up.
		bluetoothGatt = bluetoothDevice.connectGatt(context, false,
				gattCallback);
		deviceAddress = address;
		updateConnectState(1);
		return true;
	}

	/**
	 * Request a write on a given {@code BluetoothGattCharacteristic}.
	 */
	public boolean writeCharacteristic(final UUID serviceUuid,
			final UUID characteristicUuid, byte[] value) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			DebugUtil.logInfo("wdlog", "BluetoothAdapter not initialized");
			return false;
		}
		BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
		if (service == null) {
			DebugUtil.logInfo("wdlog", "BluetoothGattService NOT found: "
					+ serviceUuid);
			// A missing service is reported to the callback as state 0.
			updateConnectState(0);
			DebugUtil
					.logInfo("wdlog",
							"Disconnected from GATT server. IBLEServerCallback.STATE_DISCONNECTED");

			return false;
		}

		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(characteristicUuid);
		if (characteristic == null) {
			DebugUtil.logInfo("wdlog",
					"BluetoothGattCharacteristic NOT found: "
							+ characteristicUuid);
			return false;
		}

		DebugUtil
				.logInfo("wdlog", "writechar: "
						+ ByteUtils
								.toHexString(value, (long) value.length));
		// A true result means only that the write was queued; the acknowledgement comes later,
		// which is why sendApduChunks waits for writeAcked.
		if (characteristic.setValue(value) && null != bluetoothGatt) {
			return bluetoothGatt.writeCharacteristic(characteristic);
		}
		return false;

	}

	/**
	 * Disconnect BLE device.
	 */
	public void disconnect() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			DebugUtil.logInfo("wdlog", "BluetoothAdapter not initialized");
			return;
		}
		if (bluetoothGatt != null) {
			// State 10 is reported before the disconnect request; the handle stays open until
			// close.
			updateConnectState(10);
			bluetoothGatt.disconnect();
		}
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public void close() {
		// Nulling the adapter means initialize must run again before connect can succeed.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothAdapter = null;
			bluetoothGatt = null;
			bluetoothManager = null;
		}
	}
}
