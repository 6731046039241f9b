/*
 * Watches pairing-request broadcasts and, when one names the address being connected, sets that
 * device's bonded flag so the connecting code can tell bonding has started.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Notes the system's pairing request for the device being connected: bonding has begun. */
final class PairingReceiver extends BroadcastReceiver {
    final BleDevice2 manager;

    PairingReceiver(BleDevice2 device) {
        manager = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction()) && device != null
                && device.getAddress().equalsIgnoreCase(manager.deviceAddress)) {
            manager.bonded = true;
        }
    }
}
