/*
 * Runs classic Bluetooth discovery and passes system discovery broadcasts to the scan listener on
 * the UI handler. The constructor builds the receiver first and then registers it, so found,
 * started and finished broadcasts arrive for the scanner's whole lifetime; it is unregistered only
 * in finalize. Devices with no name are dropped, and devices that isClassicDevice rejects are only
 * logged.
 */
package com.mividex.slotapi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mividex.util.LogUtil;

class EsBluetoothScanner extends EsDeviceScanner {
    static final String TAG = EsBluetoothScanner.class.getSimpleName();

    /**
     * Built by ready and registered by registerReceiver; the constructor must call them in that
     * order, or a null receiver would be registered.
     */
    private BroadcastReceiver mReceiver;

    public EsBluetoothScanner(Context context) {
        super(context);
        ready();
        registerReceiver();
    }

    @SuppressLint("InlinedApi")
    private void ready() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts without an action are ignored.
                if(action == null){
                    return;
                }
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    final BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Unnamed devices are dropped before the classic check, so they are never
                    // logged or reported.
                    if (device == null || device.getName()==null) {
                        return;
                    }
                    if (!isClassicDevice(device)) {
                        LogUtil.i(TAG, "classic scaner find ble device: " + device.getName() + ", address: " + device.getAddress());
                    }else{
                        // The listener is checked here to skip the post, and again inside the
                        // Runnable because it may be cleared before the post runs.
                        if (mScanListener == null) {
                            return;
                        }
                        UI_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mScanListener != null) {
                                    // EsDeviceInfo.create runs on the UI thread, inside the posted
                                    // Runnable.
                                    mScanListener.onDeviceFound(EsBluetoothScanner.this, EsDeviceInfo.create(device));
                                }
                            }
                        });
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    if (mScanListener == null) {
                        return;
                    }
                    UI_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mScanListener != null) {
                                mScanListener.onScanStop(EsBluetoothScanner.this);
                            }
                        }
                    });
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    if (mScanListener == null) {
                        return;
                    }
                    UI_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mScanListener != null) {
                                mScanListener.onScanStart(EsBluetoothScanner.this);
                            }
                        }
                    });
                }
            }

        };
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the catch
     * only logs it.
     */
    private void unregisterReceiver() {
        try {
            if (mReceiver != null)
                mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        unregisterReceiver();
        super.finalize();
    }

    @Override
    public void startScan(int timeoutSec) {
        // A discovery already in progress is only logged; the base startScan and startDiscovery
        // still run.
        if (mBluetoothAdapter.isDiscovering()) {
            LogUtil.d(TAG, "discovering ，can't start again");
        }
        super.startScan(timeoutSec);

        try {
            // startDiscovery reports many failures by returning false, so the result is logged.
            boolean isSucceed = mBluetoothAdapter.startDiscovery();
            LogUtil.d(TAG, "startScan: " + isSucceed);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void stopScan() {
        // The base stopScan always runs; the adapter checks after it only decide whether
        // cancelDiscovery is called.
        super.stopScan();
        if(mBluetoothAdapter == null) {
            LogUtil.e(TAG, "bluetooth adapter null, system not support bluetooth");
            return;
        }
        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            LogUtil.e(TAG, "bluetooth turn off, can't cancelDiscovery");
            return;
        }
        if (!mBluetoothAdapter.isDiscovering()) {
            LogUtil.w(TAG, "bluetooth not discovering, can't cancelDiscovery");
            return;
        }
        try {
            boolean isSucceed = mBluetoothAdapter.cancelDiscovery();
            LogUtil.d(TAG, "stopScan: " + isSucceed);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
    }
}
