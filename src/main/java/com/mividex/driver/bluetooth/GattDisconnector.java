/*
 * Runnable that asks the manager's current GATT connection to disconnect; the result arrives later
 * through the state callback.
 */
package com.mividex.driver.bluetooth;

final class GattDisconnector implements Runnable {
    GattDisconnector(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        manager.gatt.disconnect();
    }
}
