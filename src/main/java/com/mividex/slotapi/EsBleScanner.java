package com.mividex.slotapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mividex.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * LE scanner: each advertisement becomes an EsDeviceInfo for the scan listener. Its two tasks
 * are the pieces kept as EsBleScanner$1$1 and EsBleScanner$1$1$1, merged here.
 */
class EsBleScanner extends EsDeviceScanner {
    static final String TAG = EsBleScanner.class.getSimpleName();
    /** Devices seen in this scan; the values are unused. */
    final Map<BluetoothDevice, Object> deviceMap = new HashMap<BluetoothDevice, Object>();

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            new ScanResultTask(device, rssi, scanRecord).run();
        }
    };

    EsBleScanner(Context context) {
        super(context);
    }

    @Override
    public void startScan(int timeoutSec) {
        synchronized (deviceMap) {
            deviceMap.clear();
        }
        super.startScan(timeoutSec);
        try {
            boolean isSucceed = mBluetoothAdapter.startLeScan(leScanCallback);
            LogUtil.d(TAG, "startLeScan: " + isSucceed);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void stopScan() {
        super.stopScan();
        if (mBluetoothAdapter == null) {
            return;
        }
        try {
            mBluetoothAdapter.stopLeScan(leScanCallback);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
    }

    /** (EsBleScanner$1$1) */
    class ScanResultTask implements Runnable {
        final BluetoothDevice device;
        final int rssi;
        final byte[] scanRecord;

        ScanResultTask(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            this.device = bluetoothDevice;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
        }

        @Override
        public void run() {
            boolean bar;
            synchronized (deviceMap) {
                bar = deviceMap.containsKey(device);
            }

            // Devices already seen are dropped unless allowDuplicateDevice is set; the map only
            // records sightings, its values are always null.
            if (!allowDuplicateDevice && bar) {
                return;
            }

            synchronized (deviceMap) {
                deviceMap.put(device, null);
            }

            EsDeviceInfo deviceInfo = EsDeviceInfo.create(device, rssi, scanRecord);
            // The scan listener is called on the UI_HANDLER thread, not the scan callback thread.
            EsDeviceScanner.UI_HANDLER.post(new DeviceFoundTask(deviceInfo));
        }
    }

    /** (EsBleScanner$1$1$1) */
    class DeviceFoundTask implements Runnable {
        final EsDeviceInfo deviceInfo;

        DeviceFoundTask(EsDeviceInfo esDeviceInfo) {
            deviceInfo = esDeviceInfo;
        }

        @Override
        public void run() {
            // mScanListener is read when this runs, so a listener cleared after posting gets no call.
            if (mScanListener != null) {
                mScanListener.onDeviceFound(EsBleScanner.this, deviceInfo);
            }
        }
    }
}
