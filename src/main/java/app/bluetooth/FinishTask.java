/*
 * Runnable that calls the connector's finish when run, so it can be posted to a handler.
 */
package app.bluetooth;

class FinishTask implements Runnable {

    final HbDeviceConnector owner;

    FinishTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        this.owner.finish();
    }
}
