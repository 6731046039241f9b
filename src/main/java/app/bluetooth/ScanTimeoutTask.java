/*
 * Runs when classic discovery times out: unregisters discoveryReceiver if still registered,
 * cancels discovery, and either retries with bleScanAndConnect when isScanAll is set or returns
 * result 4.
 */
package app.bluetooth;

import app.security.log.Logger2;

class ScanTimeoutTask implements Runnable {

    final HbDeviceConnector owner;

    ScanTimeoutTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        Logger2.debug(HbDeviceConnector.TAG, "scanTimerunnable run()");
        // scanning false means the receiver is still registered; setting it true after
        // unregistering keeps this task and DiscoveryReceiver from unregistering it twice.
        if (!this.owner.scanning) {
            this.owner.scanCallerContext.unregisterReceiver(this.owner.discoveryReceiver);
            this.owner.scanning = true;
        }
        // With a null adapter nothing is cancelled or reported.
        if (HbDeviceConnector.bluetoothAdapter != null) {
            HbDeviceConnector.bluetoothAdapter.cancelDiscovery();
            if (this.owner.isScanAll) {
                // scanTimeoutMs is in milliseconds and is truncated to seconds, e.g. 12500 becomes
                // 12.
                this.owner.bleScanAndConnect(this.owner.scanCallerContext, this.owner.scanTimeoutMs / 1000, this.owner.deviceSN);
            } else {
                this.owner.mReurnResultInfterface.returnResult(4, null, null, null);
            }
        }
    }
}
