/*
 * Timer task that, when it fires, refreshes and closes the manager's GATT connection and then
 * reports the device as disconnected.
 */
package com.mividex.driver.bluetooth;

import java.util.TimerTask;

final class GattCloseTimeout extends TimerTask {
    GattCloseTimeout(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        BleDevice2.refreshGatt(manager.gatt);
        manager.gatt.close();
        manager.notifyDisconnected();
    }
}
