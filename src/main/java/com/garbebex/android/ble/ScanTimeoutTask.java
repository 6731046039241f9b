/*
 * Delayed stop task for BLEDeviceScanner. If a scan is still running, it stops it, which also
 * reports onScanFinished; otherwise it does nothing.
 */
package com.garbebex.android.ble;

import com.garbebex.android.util.DebugUtil;

/**
 * Handler will call when scan time out.
 */
class ScanTimeoutTask implements Runnable {
	final BLEDeviceScanner scanner;

	ScanTimeoutTask(BLEDeviceScanner wrapper) {
		this.scanner = wrapper;
	}

	@Override
	public void run() {
		if (scanner.mScanning) {
			DebugUtil.logDebug("wdlog", "postDelayed");
			scanner.scanLeDevice(false, 0);
		}
	}
}
