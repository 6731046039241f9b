/*
 * Receives Android GATT callbacks for one BleDevice2 and turns them into changes to the manager's
 * shared fields and follow-up calls. Data arriving on the notify characteristics goes to
 * writeBuffer or to the response buffer. Read and write results set flags and counters that
 * ConnectSequence and other waiters poll. A connection state change either posts a
 * ConnectRetryTask or reports a disconnect, and service discovery selects the secure or primary
 * path or fails the connection.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

final class GattCallback extends BluetoothGattCallback {
  GattCallback(BleDevice2 manager) {
    owner = manager;
  }

  final BleDevice2 owner;

  @Override
  public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    // Data-stream characteristics are passed straight to writeBuffer; response characteristics are
    // copied into responseBuffer below.
    if (characteristic.getUuid().equals(owner.charUuidFfc3) || characteristic.getUuid().equals(owner.secondaryIndicateUuid) || characteristic.getUuid().equals(owner.secondaryServiceUuid)) {
      byte[] value = characteristic.getValue();
      this.owner.writeBuffer(value);
    } else if (characteristic.getUuid().equals(owner.charUuidFfc4) || characteristic.getUuid().equals(owner.secondaryWriteUuid)) {
      byte[] value = characteristic.getValue();
      // Copies at most responseBuffer.length bytes under the buffer's lock. For example, a 30-byte
      // value into a 20-byte buffer keeps the first 20 bytes and sets responseLength to 20.
      synchronized (owner.responseBuffer) {
        owner.responseLength = value.length;
        if (owner.responseLength > owner.responseBuffer.length)
          owner.responseLength = owner.responseBuffer.length;
        System.arraycopy(value, 0, owner.responseBuffer, 0, owner.responseLength);
      }
    }
  }

  @Override
  public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    // A nonzero status is a failed read. On FFC2 it marks the config as finished but not
    // acknowledged. On FFC1 it sets readFailed and stores the status in lastError for
    // ConnectSequence's retry loop.
    if (status != 0) {
      if (characteristic.getUuid().equals(owner.charUuidFfc2)) {
        owner.configAck = false;
        owner.configDone = true;
      }
      if (characteristic.getUuid().equals(owner.charUuidFfc1) || characteristic.getUuid().equals(owner.secondaryDataUuid)) {
        owner.readFailed = true;
        owner.lastError = status;
      }
    } else if (characteristic.getUuid().equals(owner.charUuidFfc3) || characteristic.getUuid().equals(owner.secondaryIndicateUuid) || characteristic.getUuid().equals(owner.secondaryServiceUuid)) {
      byte[] value = characteristic.getValue();
      this.owner.writeBuffer(value);
    } else if (characteristic.getUuid().equals(owner.charUuidFfc1) || characteristic.getUuid().equals(owner.secondaryDataUuid)) {
      owner.readOk = true;
    } else if (characteristic.getUuid().equals(owner.firmwareVersionUuid)) {
      owner.firmwareVersionRead = true;
      byte[] value = characteristic.getValue();
      // Uses the platform default charset to decode the bytes.
      owner.firmwareVersion = new String(value);
    } else if (characteristic.getUuid().equals(owner.softwareVersionUuid)) {
      owner.softwareVersionRead = true;
      byte[] value = characteristic.getValue();
      owner.softwareVersion = new String(value);
    } else if (characteristic.getUuid().equals(owner.charUuidFfc2)) {
      owner.configDone = true;
      byte[] value = characteristic.getValue();
      // The value needs at least 3 bytes to count as acknowledged, and at most statusBytes.length
      // bytes are copied.
      if (value.length >= 3) {
        System.arraycopy(value, 0, owner.statusBytes, 0, Math.min(value.length, owner.statusBytes.length));
        owner.configAck = true;
      } else {
        owner.configAck = false;
      }
    }
  }

  @Override
  public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    // Only successful writes are counted: ackCount for the data characteristics and responseCount
    // for FFC2 or the secondary notify characteristic.
    if (status == 0)
      if (characteristic.getUuid().equals(owner.charUuidFfc1) || characteristic.getUuid().equals(owner.secondaryDataUuid) || characteristic.getUuid().equals(owner.primaryWriteUuid)) {
        owner.ackCount++;
      } else if (characteristic.getUuid().equals(owner.charUuidFfc2) || characteristic.getUuid().equals(owner.secondaryNotifyUuid)) {
        owner.responseCount++;
      }
  }

  @Override
  public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    // The new state is stored before anything else, and a pending connect timer is cancelled
    // because a state callback has arrived.
    this.owner.connectState = newState;
    if (this.owner.connectTimer != null) {
      this.owner.connectTimer.cancel();
      this.owner.connectTimer.purge();
      this.owner.connectTimer = null;
    }
    // If the manager is closed, the check under pollLock stops processing of this callback.
    synchronized (this.owner.pollLock) {
      BleDevice2.checkConnectState(this.owner);
      if (this.owner.closed)
        return;
    }
    // On a connect with retry unset, 2 (Android's connected state) posts the task that schedules
    // discovery; 0 (disconnected) reports the disconnect.
    if (!this.owner.retry && newState == 2) {
      BleDevice2.handler.post(new ConnectRetryTask(this));
    } else if (newState == 0) {
      this.owner.notifyDisconnected();
    }
  }

  @Override
  public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {}

  @Override
  public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    // indicateDone is set when the client configuration descriptor of FFC4 or the secondary write
    // characteristic is written successfully.
    if (status == 0 && descriptor.getUuid().equals(BleDevice2.clientConfigUuid) && (
            descriptor.getCharacteristic().getUuid().equals(owner.charUuidFfc4) || descriptor.getCharacteristic().getUuid().equals(owner.secondaryWriteUuid)))
      owner.indicateDone = true;
    // For the notify characteristics, the secure service sets notifyEnabled and the primary
    // service completes readiness; both checks run independently.
    if (status == 0 && descriptor.getUuid().equals(BleDevice2.clientConfigUuid) && (
            descriptor.getCharacteristic().getUuid().equals(owner.charUuidFfc3) || descriptor.getCharacteristic().getUuid().equals(owner.secondaryIndicateUuid) || descriptor.getCharacteristic().getUuid().equals(owner.secondaryServiceUuid))) {
      if (owner.hasSecureService())
        owner.notifyEnabled = true;
      if (owner.hasPrimaryService())
        owner.onConnectionReady();
    }
  }

  @Override
  public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    // Only records that an RSSI reply arrived; the value itself is not stored.
    owner.rssiReceived = true;
  }

  @Override
  public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
    if (status == 0) {
      this.owner.resetBuffer();
      BleDevice2.onServicesFound(owner);
      // The secure service is checked first, so a device offering both services takes the secure
      // path.
      if (this.owner.hasSecureService()) {
        owner.postServicesDiscovered();
      } else if (this.owner.hasPrimaryService()) {
        owner.postConnectionStateChanged();
      } else {
        for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
          for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics());
        }
        // Offering neither recognised service fails the connection and also removes the bond.
        this.owner.errorCount++;
        this.owner.failed = true;
        this.owner.removeBond(this.owner.deviceAddress);
        this.owner.disconnectGatt();
      }
    } else {
      // A nonzero discovery status fails the connection without touching the bond.
      this.owner.errorCount++;
      this.owner.failed = true;
      this.owner.disconnectGatt();
    }
  }
}
