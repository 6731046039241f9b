package cn.com.ellazo;

import com.garbebex.android.ble.BluetoothLeService;

/**
 * Passes the BLE link state on to the open listener: 8 (notifications enabled) opens the key
 * (1), 0 (disconnected) fails it (0).
 */
class ConnectStateCallback implements BluetoothLeService.IBLEServerCallback {
    final WDKeyManager manager;

    ConnectStateCallback(WDKeyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectStateChanged(int newState) {
        if (newState == 8) {
            KeyGlobals.connected = true;
            if (manager.listener != null) {
                manager.listener.onOpen(1);
            }
        } else if (newState == 0) {
            KeyGlobals.connected = false;
            if (manager.listener != null) {
                manager.listener.onOpen(0);
            }
        }
    }
}
