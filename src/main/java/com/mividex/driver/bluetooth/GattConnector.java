/*
 * Runnable that opens a GATT connection to the given device with autoConnect set to false, routes
 * callbacks to the manager's GattCallback and stores the returned BluetoothGatt in the manager.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothDevice;

final class GattConnector implements Runnable {
    GattConnector(BleDevice2 bleDevice, BluetoothDevice bluetoothDevice) {
        manager = bleDevice;
        device = bluetoothDevice;
    }

    final BleDevice2 manager;

    final BluetoothDevice device;

    @Override
    public final void run() {
        manager.gatt = device.connectGatt(manager.context, false, manager.gattCallback);
    }
}
