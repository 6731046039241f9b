/*
 * Thread that calls the connector's startDiscovery on its own thread when started.
 */
package app.bluetooth;

class ScanThread extends Thread {

    final HbDeviceConnector owner;

    ScanThread(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        this.owner.startDiscovery();
    }
}
