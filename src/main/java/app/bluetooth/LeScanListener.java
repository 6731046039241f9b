/*
 * LE scan callback that keeps each named device once, by address, in the connector's scanResults
 * and, when a newly seen device's name matches deviceSN, stops the scan, sets bleFound, stores the
 * address in hbdev and connects if the device is LE-only.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import app.security.log.Logger2;

class LeScanListener implements BluetoothAdapter.LeScanCallback {

    final HbDeviceConnector owner;

    LeScanListener(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        boolean bExistInList;
        Logger2.debug(HbDeviceConnector.TAG, "onLeScan in------------");
        // Unnamed advertisements are ignored entirely and never enter scanResults.
        if (device.getName() != null) {
            bExistInList = false;
            // Overwritten by every named callback, matching or not, so bleDevice holds the last
            // named device seen.
            this.owner.bleDevice = device;
            Logger2.debug(HbDeviceConnector.TAG, "newdevicesList size=" + this.owner.scanResults.size());
            Logger2.debug(HbDeviceConnector.TAG, "device name:" + device.getName() + "device Address:" + device.getAddress());
            // Linear search comparing addresses ignoring case; a repeat sighting of a listed
            // address does nothing more, not even the name check.
            for (int index = 0; index <= this.owner.scanResults.size() - 1; index++) {
                if (((BluetoothDevice) this.owner.scanResults.get(index)).getAddress().equalsIgnoreCase(device.getAddress())) {
                    bExistInList = true;
                    break;
                }
            }
            if (!bExistInList) {
                this.owner.scanResults.add(device);
                Logger2.debug(HbDeviceConnector.TAG, "device.getName()=====" + device.getName());
                if (this.owner.deviceSN.equalsIgnoreCase(device.getName())) {
                    this.owner.scanLeDevice(false);
                    this.owner.bleFound = true;
                    // With isScanAll, scanAllInit is called with 1 and the address; its result
                    // does not affect what follows.
                    if (this.owner.isScanAll) {
                        this.owner.scanAllInit(1, device.getAddress());
                    }
                    HbDeviceConnector.hbdev.address = this.owner.bleDevice.getAddress();
                    // Only type 2 (LE-only) devices are connected from here; a dual-mode match
                    // gets bleFound and its address recorded but no connect call.
                    if (this.owner.bleDevice.getType() == 2) {
                        this.owner.connect(null, this.owner.scanTimes, HbDeviceConnector.hbdev.address);
                    }
                }
            }
        }
    }
}
