/*
 * Runnable that only calls the manager's handleRetry on whichever thread runs it.
 */
package com.mividex.driver.bluetooth;

final class ResetTask implements Runnable {
    ResetTask(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        manager.handleRetry();
    }
}
