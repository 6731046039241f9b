/*
 * Scans the manager's discovered GATT services for the service matching primaryServiceUuid, and
 * inside it for the characteristic matching secondaryServiceUuid. On a match it enables
 * notification on that characteristic, first starting a ConnectionPoller thread when the helper
 * reports the device as not bonded.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

final class CharacteristicFinder implements Runnable {
  CharacteristicFinder(BleDevice2 device) {
    manager = device;
  }

  final BleDevice2 manager;

  @Override
  public final void run() {
    List<BluetoothGattService> list = this.manager.getServices();
    if (list != null)
      for (BluetoothGattService bluetoothGattService : list) {
        if (bluetoothGattService.getUuid().equals(this.manager.primaryServiceUuid))
          for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
            if (bluetoothGattCharacteristic.getUuid().equals(this.manager.secondaryServiceUuid)) {
              if (BluetoothHelper.getInstance(this.manager.context).isNotBonded(this.manager.deviceAddress)) {
                BleDevice2 bleDevice2 = this.manager;
                (new Thread(new ConnectionPoller(bleDevice2))).start();
              }
              this.manager.enableNotification(bluetoothGattCharacteristic);
              // The break leaves only the characteristic loop, so later services are still
              // scanned.
              break;
            }
          }
      }
  }
}
