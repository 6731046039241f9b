/*
 * Timer task that reads the remote RSSI only while no send is in progress, and keeps pending
 * raised for the length of that call.
 */
package com.mividex.driver.bluetooth;

import java.util.TimerTask;

final class PeriodicCheckTask extends TimerTask {
    PeriodicCheckTask(BleDevice2 device) {
        manager = device;
    }

    final BleDevice2 manager;

    @Override
    public final void run() {
        if (!manager.sending) {
            manager.pending = true;
            manager.readRssi();
            manager.pending = false;
        }
    }
}
