/*
 * Runnable that calls getdevCert with the connector's certType as it stands when run, not when
 * created.
 */
package app.bluetooth;

class DevCertTask implements Runnable {

    final HbDeviceConnector owner;

    DevCertTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        this.owner.getdevCert(this.owner.certType);
    }
}
