/*
 * Handles LE scan results for a BLEDeviceScanner. It adds each device not already in the scanner's
 * mLeDevices list, optionally filtered by name, and forwards it to the scanner's callback.
 */
package com.garbebex.android.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.garbebex.android.util.DebugUtil;

/**
 * Wrapper of bluetooth low power LeScanCallback
 */
class LeScanListener implements BluetoothAdapter.LeScanCallback {
	final BLEDeviceScanner scanner;

	LeScanListener(BLEDeviceScanner wrapper) {
		this.scanner = wrapper;
	}

	/**
	 * Implements callback method for scanning devices when new device found.
	 * Call mScanCallback.onDeviceFound to inform the scanner.
	 */
	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi,
			final byte[] scanRecord) {
		DebugUtil.logInfo("wdlog", "DEVICENAME:" + device.getName());
		DebugUtil.logInfo("wdlog", "DEVICENAME:" + device.getAddress());
		// Duplicate reports of a device already in the list are ignored, so each device is
		// forwarded once per scan.
		if (!scanner.mLeDevices.contains(device)) {
			// With Devicesn set, only names containing it are kept, e.g. "AB" accepts "KEY-AB12".
			// A device reporting no name skips the filter and is always added.
			if (scanner.Devicesn != null && device.getName() != null) {
				if (device.getName().contains(scanner.Devicesn)) {
					scanner.mLeDevices.add(device);
					if (scanner.mScanCallback != null) {
						scanner.mScanCallback.onDeviceFound(device, rssi,
								scanRecord);
					}
				}

			} else {
				scanner.mLeDevices.add(device);
				if (scanner.mScanCallback != null) {
					scanner.mScanCallback.onDeviceFound(device, rssi,
							scanRecord);
				}
			}
		}
	}
}
