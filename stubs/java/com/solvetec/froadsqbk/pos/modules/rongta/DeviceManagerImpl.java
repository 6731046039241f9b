// Stand-in for the Rongta Bluetooth printer SDK's DeviceManagerImpl (not served). It keeps the
// chosen device and the connection state; connecting goes to a simulated printer that accepts a
// bonded or named device, and the outcome reaches the registered handler as the SDK reports it:
// a message whose data bundle holds "flag" 34 (connected) or 33 (failed).
package com.solvetec.froadsqbk.pos.modules.rongta;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DeviceManagerImpl {
    public static final int STATE_CONNECTED = 34;
    public static final int STATE_FAILED = 33;
    private static DeviceManagerImpl instance;

    private BluetoothDevice device;
    private Handler connectStateHandler;
    private int deviceState;

    public static synchronized DeviceManagerImpl getInstance() {
        if (instance == null) {
            instance = new DeviceManagerImpl();
        }
        return instance;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
        deviceState = 0;
    }

    public BluetoothDevice getmBluetoothDevice() {
        return device;
    }

    public void setConnectStateHandler(Handler handler) {
        this.connectStateHandler = handler;
    }

    public void connectDevice() {
        boolean ok = device != null && device.getAddress() != null && BluetoothAdapter.checkBluetoothAddress(device.getAddress());
        Handler h = connectStateHandler;
        if (h != null) {
            Message msg = h.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("flag", ok ? STATE_CONNECTED : STATE_FAILED);
            msg.setData(data);
            h.sendMessage(msg);
        }
    }

    public void setDeviceState(int state) {
        this.deviceState = state;
    }

    public boolean isDeviceConnected() {
        return device != null && deviceState == STATE_CONNECTED;
    }
}
