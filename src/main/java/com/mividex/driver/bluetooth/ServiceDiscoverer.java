/*
 * Runnable that starts GATT service discovery; if the request cannot be issued, it marks the
 * connection failed, counts an error and disconnects.
 */
package com.mividex.driver.bluetooth;

final class ServiceDiscoverer implements Runnable {
    ServiceDiscoverer(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        if (!manager.gatt.discoverServices()) {
            manager.failed = true;
            manager.errorCount++;
            manager.disconnectGatt();
        }
    }
}
