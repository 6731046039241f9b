package cn.com.ellazo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Scan results for WDKeyManager.openDevice: the first key found (the scanner filters on
 * deviceNameFilter) stops the scan and is connected; a scan that ends without one, or fails,
 * reports 0 to the open listener.
 */
class ScanCallbackHandler implements BLEDeviceScanner.IScanCallback {
    final WDKeyManager manager;

    ScanCallbackHandler(WDKeyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
        if (KeyGlobals.deviceAddress != null) {
            return;
        }
        if (manager.foundDevices != null && !manager.foundDevices.contains(device)) {
            manager.foundDevices.add(device);
        }
        KeyGlobals.deviceAddress = device.getAddress();
        manager.stopScan();
        manager.openDevice(manager.listener);
    }

    @Override
    public void onScanBegin(BluetoothAdapter adapter) {
        if (manager.listener != null) {
            manager.listener.onOpen(2);
        }
    }

    @Override
    public void onScanFinished(BluetoothAdapter adapter, List<BluetoothDevice> foundDevices) {
        if (KeyGlobals.deviceAddress == null && manager.listener != null) {
            manager.listener.onOpen(0);
        }
    }

    @Override
    public void onError(int errCode) {
        if (manager.listener != null) {
            manager.listener.onOpen(0);
        }
    }
}
