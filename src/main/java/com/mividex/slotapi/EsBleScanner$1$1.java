/*
 * Handles one scan result: unless duplicates are allowed, a device already in the scanner's map is
 * dropped; otherwise it is recorded, wrapped in an EsDeviceInfo with its signal strength and scan
 * record, and reported on the UI handler.
 */
package com.mividex.slotapi;

import android.bluetooth.BluetoothDevice;

class EsBleScanner$1$1 implements Runnable {
	final EsBleScanner$1 outer;
	final BluetoothDevice device;
	final int rssi;
	final byte[] scanRecord;

	EsBleScanner$1$1(EsBleScanner$1 this$1, BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
		this.outer = this$1;
		this.device = bluetoothDevice;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
	}

	@Override
	public void run() {
		boolean bar;
		synchronized (outer.this$0.deviceMap) {
			bar = outer.this$0.deviceMap.containsKey(device);
		}

		if (!outer.this$0.allowDuplicateDevice && bar) {
			return;
		}

		synchronized (outer.this$0.deviceMap) {
			// Only the key matters; the map serves as a set of seen devices.
			outer.this$0.deviceMap.put(device, null);
		}

		EsDeviceInfo deviceInfo = EsDeviceInfo.create(device, rssi, scanRecord);
		EsDeviceScanner.UI_HANDLER.post(new EsBleScanner$1$1$1(this, deviceInfo));
	}
}
