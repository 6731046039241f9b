/*
 * Handles Android GATT callbacks for a BluetoothLeService and updates its shared fields and the
 * static KeyGlobals flags. Connection changes retry error 133, start service discovery once
 * connected, and clear state and wake waiters on disconnect. Notifications are assembled into the
 * service's ReceiveBuffer, guided by receiveState. Write confirmations are checked against the
 * pending chunk under service.lock to release a waiting writer. Each descriptor write goes on to
 * enable the next characteristic.
 */
package com.garbebex.android.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;

import cn.com.ellazo.ByteUtils;
import cn.com.ellazo.KeyGlobals;

import com.garbebex.android.util.DebugUtil;

import java.util.Arrays;
import java.util.UUID;

class BleGattCallback extends BluetoothGattCallback {

	final BluetoothLeService service;
	
	BleGattCallback(final BluetoothLeService service) {
		this.service = service;
	}
	
	// 连接状态改变时回调
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		DebugUtil.logInfo("wdlog", "Connected to GATT server. status=" + status
				+ ", newState=" + newState);
		// 133: GATT connection error, retry a limited number of times
		if (status == 133) {
			// Status 133 is retried only while a GATT handle exists; with no handle the event is
			// ignored.
			if (service.bluetoothGatt != null) {

				DebugUtil.logInfo("wdlog", "connectRetryTimes = "
						+ service.reserveCount);
				// Counts 0 to 5 allow six reconnect attempts; the next 133 gives up, clears both
				// connected flags and busy, resets the counter and reports state 0.
				if (service.reserveCount < 6) {
					DebugUtil.logWarning("wdlog", "mBluetoothGatt.connect()");

					try {
						// Blocks this callback thread for 500 ms before refreshing the cache and
						// reconnecting.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					service.refreshGatt(service.bluetoothGatt);
					service.bluetoothGatt.connect();
					service.reserveCount++;
				} else {
					service.close();
					KeyGlobals.connected=false;
					service.connected = false;
					KeyGlobals.busy = false;
					service.reserveCount = 0;
					DebugUtil
							.logInfo("wdlog",
									"nRead nRead nRead nRead nRead nRead nRead");
					service.updateConnectState(0);

				}
			}
		} else if (newState == BluetoothProfile.STATE_CONNECTED
				&& status == BluetoothProfile.STATE_DISCONNECTED) {// connect
			// Reached when connected with status 0, the value that STATE_DISCONNECTED shares with
			// GATT_SUCCESS; busy stays set until a disconnect or a give-up clears it.
			DebugUtil.logInfo("wdlog", "Connected to GATT server.");
			KeyGlobals.busy = true;
			SystemClock.sleep(300);
			// Attempts to discover services after successful connection.
			service.bluetoothGatt.discoverServices();
			DebugUtil.logInfo("wdlog",
					"Connected to GATT server and attempting to start service discovery:");

		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// disconnect
			DebugUtil.logInfo("wdlog", "discoverRetryTimes="
					+ service.descriptorIndex);
			DebugUtil.logInfo("wdlog", "WDConstant.goinDisconnect="
					+ KeyGlobals.busy);

			// Closes only if a handle is still held, then clears state, including the stored
			// device address.
			if (service.bluetoothGatt != null) {
				service.close();
			}
			service.connected = false;
			KeyGlobals.connected=false;
			KeyGlobals.busy = false;
			KeyGlobals.deviceAddress = null;

			DebugUtil.logInfo("wdlog",
					"nRead nRead nRead nRead nRead nRead nRead");
			// Wakes one thread waiting on KeyGlobals.lock, then reports code 20 with -1 to any
			// registered callback.
			if (KeyGlobals.lock != null) {
				synchronized (KeyGlobals.lock) {
					KeyGlobals.lock.notify();

				}
			}
			if (KeyGlobals.safeCallback != null) {
				KeyGlobals.safeCallback.onResult(20, -1);
			}
			
			service.updateConnectState(0);
		}

	}

	// 当蓝牙设备已经连接好了，去找出它的所有服务的时候回调该函数
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Services are processed only on success, but the broadcast carries the status either way;
		// resetting reserveCount gives later 133 errors six fresh retries.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			DebugUtil.logInfo("wdlog", "onServicesDiscovered,SUCCESS");
			service.handleGattServices(service.getServices());
		} else {
			DebugUtil.logInfo("wdlog", "onServicesDiscovered receive: "
					+ status);
		}
		service.broadcastIntExtra(
				"com.garbebex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED",
				status);
		service.reserveCount = 0;
	}

	// 当之前注册的char收到数据时，被回调
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// The first packet's bytes 2 and 3 fill the last two slots after zero bytes before
		// ByteUtils.bytesToInt decodes all four.
		byte[] length = new byte[4];
		length[0] = 0x00;
		length[1] = 0x00;
		length[2] = 0x00;

		byte[] value = characteristic.getValue();
		DebugUtil.logInfo("wdlog", "data:"
				+ ByteUtils.bytesToHex(value, value.length));
		if (KeyGlobals.connected) {

			// STATE_NO_DATA clears the buffer, so remaining is 0 and this packet is read as a
			// header.
			if (service.receiveState.matches(ReceiveState.STATE_NO_DATA)) {

				service.response.reset();
			} else {
				service.receiveState.matches(ReceiveState.STATE_WAIT_NEXT);
			}
			// Header layout: bytes 2 and 3 hold the length, byte 4 the flag, and the payload
			// starts at byte 5; packets shorter than 5 bytes are ignored.
			if (service.response.remaining == 0) { // first block

				if (value.length < 5) {
					return;
				}
				length[2] = value[2];
				length[3] = value[3];
				service.response.flag = value[4];
				service.response.remaining = ByteUtils.bytesToInt(length, 0);
				if (service.response.remaining < 0) {
					service.response.remaining = 0;
				}
				service.response.totalLength = service.response.remaining;
				ensureCapacity(service.response, service.response.remaining);
				// Remaining 10 in a 20-byte packet copies 10 bytes and completes the response.
				if (service.response.remaining <= 15) {
					System.arraycopy(value, 5, service.response.data, 0,
							Math.min(service.response.remaining,
									value.length - 5));
					service.response.remaining = 0;
				} else {
					// Remaining 100 in a 20-byte packet copies 15 bytes, leaving remaining 85 and
					// position 15.
					int count = Math.min(value.length - 5,
							service.response.data.length);
					System.arraycopy(value, 5, service.response.data, 0,
							count);
					service.response.remaining -= value.length - 5;
					service.response.position += count;

				}
			} else {
				// Continuation packets have no header; a 20-byte packet at position 15 fills bytes
				// 15 to 34 and drops remaining to 65.
				int count = Math.max(0, Math.min(value.length,
						service.response.data.length
								- service.response.position));
				System.arraycopy(value, 0, service.response.data,
						service.response.position, count);
				service.response.remaining -= value.length;
				service.response.position += count;

			}

			// STATE_FINISHED tells the reader the response is complete.
			if (service.response.remaining <= 0) {
				service.receiveState = ReceiveState.STATE_FINISHED;
			} else if (service.response.remaining > 0) {
				// when blue tooth did not receive all of data it gets the time
				// to
				// wait for the next data;
				service.receiveState = ReceiveState.STATE_WAIT_NEXT;
			}

		}
	}

	/**
	 * Replaces data with an array of exactly the required size, dropping its contents; it is
	 * called only before any payload is copied.
	 */
	private static void ensureCapacity(ReceiveBuffer buffer, int required) {
		if (required > buffer.data.length) {
			buffer.data = new byte[required];
			buffer.capacity = required;
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.broadcastCharacteristic(
					"com.garbebex.bluetooth.le.ACTION_DATA_AVAILABLE",
					characteristic);
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {

		byte[] value = characteristic.getValue();
		UUID uuid = characteristic.getUuid();
		DebugUtil.logInfo(
				"wdlog",
				" - onCharacteristicWrite uuid" + uuid.toString()
						+ "UUID_CHARACTERISTIC_APDU_REQUEST" + BluetoothLeService.characteristicUuid.toString());
		if (BluetoothLeService.characteristicUuid.equals(uuid)) {
			synchronized (service.lock) {
				// writeAcked is true only when the echoed value equals the chunk being sent, and
				// it is set under the lock before notifyAll so the woken writer sees it.
				if (service.pendingChunk != null) {
					service.writeAcked = Arrays.equals(service.pendingChunk, value);
				} else {
					service.writeAcked = false;
				}
				service.lock.notifyAll();
			}
		} else {
			DebugUtil.logWarning(BluetoothLeService.TAG,
					" - onCharacteristicWrite: don't need to notify");
		}
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		// Status is not checked, so setup moves on one descriptor at a time.
		service.enableNextCharacteristic(gatt, true);
	}

}
