/*
 * Runnable whose only action is calling the connector's getdevSN when run.
 */
package app.bluetooth;

class DevSerialTask implements Runnable {

    final HbDeviceConnector owner;

    DevSerialTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        this.owner.getdevSN();
    }
}
