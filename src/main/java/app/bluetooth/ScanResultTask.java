/*
 * Reports how an LE scan ended: with bleFound set it cancels the asp transport, removes any
 * pending connect and scan runnables and returns result 4; otherwise it stops the LE scan and
 * returns 51 if the adapter is enabled or 49 if not.
 */
package app.bluetooth;

class ScanResultTask implements Runnable {

    final HbDeviceConnector owner;

    ScanResultTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        if (this.owner.bleFound) {
            HbDeviceConnector.asp.apduTransport.cancel(true);
            if (this.owner.connectRunnable != null) {
                HbDeviceConnector.connectHandler.removeCallbacks(this.owner.connectRunnable);
            }
            if (this.owner.scanRunnable != null) {
                this.owner.eventHandler.removeCallbacks(this.owner.scanRunnable);
            }
            this.owner.mReurnResultInfterface.returnResult(4, null, null, null);
            return;
        }
        if (HbDeviceConnector.bluetoothAdapter.isEnabled()) {
            this.owner.scanLeDevice(false);
            this.owner.mReurnResultInfterface.returnResult(51, null, null, null);
        } else {
            this.owner.scanLeDevice(false);
            this.owner.mReurnResultInfterface.returnResult(49, null, null, null);
        }
    }
}
