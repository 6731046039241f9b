/*
 * Handles each LE scan result for BLEDeviceScanner. A device already in foundDevices is skipped. A
 * new one is added and reported through onDeviceFound when no name filter is set, when the device
 * has no name, or when its name contains the filter.
 */
package cn.com.ellazo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.garbebex.android.util.DebugUtil;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
        final BLEDeviceScanner scanner;

        LeScanListener(BLEDeviceScanner scanner) {
                this.scanner = scanner;
        }

        @Override
		public void onLeScan(BluetoothDevice device, int rssi,
                        byte[] scanRecord) {
                DebugUtil.logInfo("wdlog", "DEVICENAME:" + device.getName());
                DebugUtil.logInfo("wdlog", "DEVICENAME:" + device.getAddress());
                // Duplicates are found with List.contains, so each device is reported once per
                // scan.
                if (this.scanner.foundDevices.contains(device)) {
                        return;
                }
                // Example: filter "WD" accepts "WDKey01" and a nameless device, but rejects
                // "Phone".
                if ((this.scanner.filterName == null) || (device.getName() == null)) {
                        this.scanner.foundDevices.add(device);
                        if (this.scanner.callback != null) {
                                this.scanner.callback.onDeviceFound(device, rssi, scanRecord);
                        }
                } else if (device.getName().contains(this.scanner.filterName)) {
                        this.scanner.foundDevices.add(device);
                        if (this.scanner.callback != null) {
                                this.scanner.callback.onDeviceFound(device, rssi,
                                                scanRecord);
                        }
                }
        }
}
