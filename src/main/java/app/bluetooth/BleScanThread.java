/*
 * Thread whose run logs the connector's deviceSN and then calls scanLeDevice(true) on it, so that
 * call happens off the thread that starts it.
 */
package app.bluetooth;

import app.security.log.Logger2;

class BleScanThread extends Thread {

    final HbDeviceConnector owner;

    BleScanThread(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        Logger2.debug(HbDeviceConnector.TAG, "scanBLE run=====" + this.owner.deviceSN);
        this.owner.scanLeDevice(true);
    }
}
