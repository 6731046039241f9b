/*
 * Runnable that calls the connector's getdevCertCN with the fixed argument 2.
 */
package app.bluetooth;

class DevCertCnTask implements Runnable {

    final HbDeviceConnector owner;

    DevCertCnTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        this.owner.getdevCertCN(2);
    }
}
