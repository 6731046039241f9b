/*
 * Runnable that logs entry and calls the connector's setUpBluetooth with the static hbdev and the
 * connector's scanTimes as read at run time.
 */
package app.bluetooth;

import app.security.log.Logger2;

class ConnectDevTask implements Runnable {

    final HbDeviceConnector owner;

    ConnectDevTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        Logger2.info(HbDeviceConnector.TAG, "connectDevRunable=====in");
        this.owner.setUpBluetooth(HbDeviceConnector.hbdev, this.owner.scanTimes);
    }
}
