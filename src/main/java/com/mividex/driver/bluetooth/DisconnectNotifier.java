/*
 * Runnable that reports a disconnect to the manager's disconnect listener, passing its config,
 * device address and a fixed integer code.
 */
package com.mividex.driver.bluetooth;

final class DisconnectNotifier implements Runnable {
    DisconnectNotifier(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        manager.disconnectListener.onDisconnect(manager.config, manager.deviceAddress, -530573568);
    }
}
