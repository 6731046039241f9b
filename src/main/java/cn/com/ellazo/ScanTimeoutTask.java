/*
 * Runs when a scan's timeout expires. If the scanner is still scanning it stops the scan, which
 * reports onScanFinished; otherwise it does nothing.
 */
package cn.com.ellazo;

import com.garbebex.android.util.DebugUtil;

class ScanTimeoutTask implements Runnable {
        final BLEDeviceScanner scanner;

        ScanTimeoutTask(BLEDeviceScanner scanner) {
                this.scanner = scanner;
        }

        @Override
		public void run() {
                if (this.scanner.scanning) {
                        DebugUtil.logDebug("wdlog", "postDelayed");
                        this.scanner.scanLeDevice(false, 0L);
                }
        }
}
