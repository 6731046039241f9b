package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/** Gets the bluetooth adapter and manager on the main thread for a BluetoothHelper made elsewhere, then wakes it. */
final class MainThreadInitializer implements Runnable {
    final BluetoothHelper helper;
    final Object lock;

    MainThreadInitializer(BluetoothHelper helper, Object lock) {
        this.helper = helper;
        this.lock = lock;
    }

    @Override
    public void run() {
        synchronized (lock) {
            helper.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            helper.bluetoothManager = (BluetoothManager) helper.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            lock.notifyAll();
        }
    }
}
