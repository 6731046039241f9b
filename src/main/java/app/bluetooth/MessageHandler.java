/*
 * Reacts to connector events by message code: it saves the device's name, type and MAC to session
 * files, forwards several codes to the result interface as other result numbers, posts the sign or
 * connect runnables, chooses between pairing and plain connecting from the device address, and on
 * disconnect or power-off marks the connection state and, in bond mode, removes the bond. Any code
 * not listed is ignored.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import app.security.log.Logger2;
import app.security.util.AppConfig;
import app.security.util.BtPairUtil;

class MessageHandler extends Handler {

    final HbDeviceConnector owner;

    MessageHandler(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Logger2.debug(HbDeviceConnector.TAG, "======msg.what = " + message.what);
        switch (message.what) {
            case 0:
                // The save is skipped only when the release string is exactly "4.3" and deviceType
                // is 262144; "4.3.1" or any other type still saves.
                if (!Build.VERSION.RELEASE.equals("4.3") || HbDeviceConnector.hbdev.deviceType != 262144) {
                    String typeKey = "devicetype";
                    HbDeviceConnector.asp.saveSessionFile(HbDeviceConnector.appContext, "BTDEVNAME", this.owner.deviceSN);
                    // 262144 is stored as "BLE"; every other type, 256 included, is stored as
                    // "BTH".
                    if (HbDeviceConnector.hbdev.deviceType == 262144) {
                        HbDeviceConnector.asp.saveSessionFile(HbDeviceConnector.appContext, typeKey, "BLE");
                    } else {
                        HbDeviceConnector.asp.saveSessionFile(HbDeviceConnector.appContext, typeKey, "BTH");
                    }
                    HbDeviceConnector.asp.saveSessionFile(HbDeviceConnector.appContext, "DEVICEMAC", HbDeviceConnector.hbdev.address);
                    return;
                }
                return;
            case 13:
                // obj must be a non-null Integer and is passed on as lowercase hex without prefix,
                // e.g. 255 becomes "ff"; another object type throws ClassCastException.
                this.owner.mReurnResultInfterface.returnResult(13, null, null, Integer.toString(((Integer) message.obj).intValue(), 16));
                return;
            case 19:
                // Result 0 is returned whatever connectionState holds.
                switch (HbDeviceConnector.hbdev.connectionState) {
                    default:
                        this.owner.mReurnResultInfterface.returnResult(0, null, null, null);
                        return;
                }
            case 34:
                Logger2.trace("WYG", "CONNECT_DEV_SESSION_KEY_FAILED");
                // Code 34 reaches the caller as result 8, and code 48 below as result 9.
                this.owner.mReurnResultInfterface.returnResult(8, null, null, null);
                return;
            case 47:
                // signRunnable runs on whatever looper signHandler is bound to, not inline here.
                HbDeviceConnector.signHandler.post(this.owner.signRunnable);
                return;
            case 48:
                this.owner.mReurnResultInfterface.returnResult(9, null, null, null);
                return;
            case 66:
                // scanTimeoutMs is in milliseconds and the division truncates, so 15500 gives a
                // scanTimes of 15.
                this.owner.scanTimes = this.owner.scanTimeoutMs / 1000;
                // Needs an address of at least five characters. A prefix of 8C:DE, in any case,
                // leaves FLAG_BOND_MODE false and any other prefix sets it true; the flag is
                // static in AppConfig and is read again by the 300 and 400 cases.
                if (HbDeviceConnector.hbdev.address.substring(0, 5).equalsIgnoreCase("8C:DE")) {
                    if (AppConfig.FLAG_BOND_MODE) {
                        AppConfig.FLAG_BOND_MODE = false;
                    }
                } else {
                    AppConfig.FLAG_BOND_MODE = true;
                }
                // Bond mode goes through pairDevice; otherwise the connect runnable is posted
                // straight to connectHandler.
                if (AppConfig.FLAG_BOND_MODE) {
                    this.owner.pairDevice();
                    return;
                } else {
                    HbDeviceConnector.connectHandler.post(this.owner.connectRunnable);
                    return;
                }
            case 200:
                Logger2.trace("WYG", "BankBase CONNECTION_CHANGE");
                // Acts only when arg1 is 1 and deviceType is 262144; the disconnect is skipped
                // while openingDevice is set, but callbackHandler still gets empty message 1 if it
                // exists.
                if (message.arg1 == 1 && HbDeviceConnector.hbdev.deviceType == 262144) {
                    if (!this.owner.openingDevice) {
                        Logger2.trace("WYG", "BankBase CONNECTION_CHANGE disConnectBth");
                        this.owner.disconnectDevice();
                    }
                    if (this.owner.callbackHandler != null) {
                        this.owner.callbackHandler.sendEmptyMessage(1);
                        return;
                    }
                    return;
                }
                return;
            case 300:
                Logger2.info(HbDeviceConnector.TAG, "蓝牙key断开了");
                // Connection state 4 is set whether or not bond mode is on.
                HbDeviceConnector.hbdev.connectionState = 4;
                // Clean-up runs only in bond mode: type 256 devices have their bond removed
                // through BtPairUtil, then bondReceiver is unregistered for any type.
                if (AppConfig.FLAG_BOND_MODE) {
                    try {
                        if (HbDeviceConnector.hbdev.deviceType == 256) {
                            BluetoothDevice remoteDevice;
                            Logger2.info(HbDeviceConnector.TAG, "CONNEC_BREAK:断开连接之后去取消配对");
                            remoteDevice = HbDeviceConnector.bluetoothAdapter.getRemoteDevice(HbDeviceConnector.hbdev.address);
                            BtPairUtil.removeBond(remoteDevice.getClass(), remoteDevice);
                        }
                        HbDeviceConnector.appContext.unregisterReceiver(this.owner.bondReceiver);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            case 400:
                Logger2.info(HbDeviceConnector.TAG, "蓝牙key关机了");
                // Same steps as code 300; only the log text differs.
                HbDeviceConnector.hbdev.connectionState = 4;
                if (AppConfig.FLAG_BOND_MODE) {
                    try {
                        if (HbDeviceConnector.hbdev.deviceType == 256) {
                            BluetoothDevice remoteDevice;
                            Logger2.info(HbDeviceConnector.TAG, "KEY_SHUT_DOWN:断开连接之后去取消配对");
                            remoteDevice = HbDeviceConnector.bluetoothAdapter.getRemoteDevice(HbDeviceConnector.hbdev.address);
                            BtPairUtil.removeBond(remoteDevice.getClass(), remoteDevice);
                        }
                        HbDeviceConnector.appContext.unregisterReceiver(this.owner.bondReceiver);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
