/*
 * Handles classic-discovery broadcasts for the connector: it looks for a device whose name matches
 * deviceSN, records its MAC, stops discovery and the pending scanAllRunnable, and sends what 66 to
 * eventHandler, the code MessageHandler's case 66 handles. If discovery finishes with no MAC
 * recorded it returns result 1. The connector's scanning flag, shared with the timeout task,
 * records whether this receiver has already been unregistered so neither unregisters it twice.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.security.log.Logger2;

class DiscoveryReceiver extends BroadcastReceiver {

    final HbDeviceConnector owner;

    DiscoveryReceiver(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device;
        String action = intent.getAction();
        Logger2.verbose(HbDeviceConnector.TAG, "action：" + action);
        // NAME_CHANGED is handled like FOUND, so a device whose name arrives after it was found
        // can still match.
        if ("android.bluetooth.device.action.NAME_CHANGED".equals(action) || "android.bluetooth.device.action.FOUND".equals(action)) {
            device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (device.getName() != null) {
                Logger2.trace("WYG", "device.name=" + device.getName() + "device.getType()=" + device.getType());
                // Device type 0 (unknown) is skipped, and type 2 (LE only) is skipped when the
                // system reports the BLE feature; classic (1) and dual-mode (3) devices pass.
                if (device != null && device.getType() != 0 && (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") || device.getType() != 2)) {
                    // The name must equal deviceSN ignoring case; any other device is ignored and
                    // discovery keeps running.
                    if (device.getName().equalsIgnoreCase(this.owner.deviceSN)) {
                        this.owner.deviceMac = device.getAddress();
                        Logger2.trace("WYG000", "device.address=" + this.owner.deviceMac);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            HbDeviceConnector.bluetoothAdapter.cancelDiscovery();
            if (!this.owner.scanning) {
                this.owner.scanCallerContext.unregisterReceiver(this.owner.discoveryReceiver);
                this.owner.scanning = true;
            }
            // Removing scanAllRunnable stops it from running after a match has been handled.
            HbDeviceConnector.scanHandler.removeCallbacks(this.owner.scanAllRunnable);
            // With isScanAll set, a false from scanAllInit(0, mac) ends here with statusCode 1
            // sent through notifyStatus, and no message 66 is sent.
            if (this.owner.isScanAll && !this.owner.scanAllInit(0, this.owner.deviceMac)) {
                HbDeviceConnector connector = this.owner;
                connector.statusCode = 1;
                connector.notifyStatus(connector.statusCode, "");
                return;
            }
            // hbdev.address must be set before message 66, because that case reads its first five
            // characters.
            HbDeviceConnector.hbdev.address = this.owner.deviceMac;
            this.owner.resultMsg = this.owner.eventHandler.obtainMessage();
            this.owner.changeStep = 1;
            this.owner.resultMsg.what = 66;
            this.owner.eventHandler.sendMessage(this.owner.resultMsg);
        } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action) && this.owner.deviceMac == null) {
            // Discovery ended without a match: the pending callback is dropped, result 1 is
            // returned and the receiver is unregistered unless already done.
            HbDeviceConnector.scanHandler.removeCallbacks(this.owner.scanAllRunnable);
            this.owner.mReurnResultInfterface.returnResult(1, null, null, null);
            if (!this.owner.scanning) {
                this.owner.scanCallerContext.unregisterReceiver(this.owner.discoveryReceiver);
                this.owner.scanning = true;
            }
        }
    }
}
