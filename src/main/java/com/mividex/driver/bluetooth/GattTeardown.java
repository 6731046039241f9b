/*
 * Tears down the current GATT and reconnects. It refreshes and closes the connection with pauses
 * of 100 ms and 400 ms, clears the reference, reconnects with the stored address and timeout, then
 * clears retryScheduled.
 */
package com.mividex.driver.bluetooth;

final class GattTeardown implements Runnable {
    GattTeardown(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        // The bond is removed only when attemptBase and errorCount are both exactly 4.
        if (manager.attemptBase == manager.errorCount && manager.errorCount == 4)
            manager.removeBond(manager.deviceAddress);
        BleDevice2.refreshGatt(manager.gatt);
        try {
            Thread.sleep(100L);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        manager.gatt.close();
        try {
            Thread.sleep(400L);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        manager.gatt = null;

        manager.connectInternal(manager.deviceAddress, manager.connectTimeout);
        manager.retryScheduled = false;
    }
}
