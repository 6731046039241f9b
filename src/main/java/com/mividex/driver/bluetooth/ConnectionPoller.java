/*
 * Polls the helper every 100 ms until it reports the device as bonded, then posts a connection
 * state change; otherwise it stops silently once the timeout is spent.
 */
package com.mividex.driver.bluetooth;

final class ConnectionPoller implements Runnable {
    final BleDevice2 manager;

    final int timeoutMs;

    ConnectionPoller(BleDevice2 device) {
        manager = device;
        timeoutMs = 30000;
    }

    @Override
    public final void run() {
        // With timeoutMs at 30000 the loop makes 301 checks, about 30 s of polling.
        for (int i = 0; i <= this.timeoutMs / 100; i++) {
            if (BluetoothHelper.getInstance(this.manager.context).isBonded(this.manager.deviceAddress)) {
                this.manager.postConnectionStateChanged();
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
    }
}
