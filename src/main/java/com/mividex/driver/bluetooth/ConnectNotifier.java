/*
 * Runnable that reports a finished connection by handing the manager's config and device address
 * to its connect listener.
 */
package com.mividex.driver.bluetooth;

final class ConnectNotifier implements Runnable {
    ConnectNotifier(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        manager.connectListener.onConnect(manager.config, manager.deviceAddress);
    }
}
