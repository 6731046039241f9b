/*
 * Runs the handshake that follows service discovery, on a worker thread, and picks one of two
 * paths by whether the FFC3 characteristic of the FFC1 service accepts writes. On the writable
 * path it enables notifications, sends the config packet and finishes at once. On the other path
 * it loads device quirks and picks a timeout. It then either starts bonding, or repeatedly reads
 * FFC1 and polls the readOk and readFailed flags that GattCallback sets. Most failures count an
 * error, set failed and disconnect the GATT.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

final class ConnectSequence implements Runnable {
  ConnectSequence(BleDevice2 device) {
    manager = device;
  }

  final BleDevice2 manager;

  @Override
  public final void run() {
    List<BluetoothGattService> services = this.manager.getServices();
    boolean ffc3Writable = false;
    for (BluetoothGattService bluetoothGattService : services) {
      if (bluetoothGattService.getUuid().equals(this.manager.serviceUuidFfc1)) {
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
          if (bluetoothGattCharacteristic.getUuid().equals(this.manager.charUuidFfc3)) {
            // 0x40 and 0x8 are the Android signed-write and write property bits, and either one
            // marks FFC3 as writable.
            if ((bluetoothGattCharacteristic.getProperties() & 0x40) != 0 || (bluetoothGattCharacteristic.getProperties() & 0x8) != 0)
              ffc3Writable = true;
            break;
          }
        }
      }
    }
    if (!ffc3Writable) {
      // mtu records which path ran: 2 here, raised to 3 below when FFC2 is writable, and 1 on the
      // writable-FFC3 path.
      this.manager.mtu = 2;
      if (!this.manager.enableNotifications()) {
        this.manager.errorCount++;
        this.manager.failed = true;
        this.manager.disconnectGatt();
      } else {
        DeviceQuirks.initDeviceQuirks();
        BleDevice2.loadQuirkSettings(this.manager);
        BleDevice2.applyQuirkSettings(this.manager);
        boolean useScanTimeout = true;
        BluetoothGattCharacteristic targetCharacteristic = null;
        for (BluetoothGattService bluetoothGattService : services) {
          if (bluetoothGattService.getUuid().equals(this.manager.serviceUuidFfc1)) {
            List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
              if (!bluetoothGattCharacteristic.getUuid().equals(this.manager.charUuidFfc2))
                continue;
              // Signed write (0x40) or write without response (0x4) on FFC2 sets mtu 3 and selects
              // the connect timeout instead of the scan timeout.
              if ((bluetoothGattCharacteristic.getProperties() & 0x40) != 0 || (bluetoothGattCharacteristic.getProperties() & 0x4) != 0) {
                this.manager.mtu = 3;
                useScanTimeout = false;
              }
              break;
            }
            // A second pass over the same list finds FFC1, which is the characteristic read below;
            // if it is absent, targetCharacteristic stays null and no read is issued.
            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
              if (bluetoothGattCharacteristic.getUuid().equals(this.manager.charUuidFfc1)) {
                targetCharacteristic = bluetoothGattCharacteristic;
                break;
              }
            }
          }
        }
        // extraTimeout is added to rather than set, so each run of this sequence lengthens the
        // later read wait.
        if (!useScanTimeout) {
          BleDevice2 bleDevice2 = this.manager;
          bleDevice2.extraTimeout = bleDevice2.extraTimeout + this.manager.connectTimeoutMs;
        } else {
          BleDevice2 bleDevice2 = this.manager;
          bleDevice2.extraTimeout = bleDevice2.extraTimeout + this.manager.scanTimeoutMs;
        }
        this.manager.bonded = false;
        // When the helper does not report the device as unbonded, the read loop runs; otherwise
        // bonding is started at the end.
        if (!BluetoothHelper.getInstance(this.manager.context).isNotBonded(this.manager.deviceAddress)) {
          // Up to five attempts to read the characteristic and wait for the result
          for (int attempt = 0; attempt < 5; attempt++) {
            this.manager.readOk = false;
            this.manager.readFailed = false;
            // A connection state of 0 ends the sequence at once, without counting an error.
            if (this.manager.getConnectionState() == 0)
              return;
            // If the stack refuses the read request, the attempts end with both flags false, which
            // leads to the plain disconnect after the loop.
            if (targetCharacteristic != null && !this.manager.gatt.readCharacteristic(targetCharacteristic))
              break;
            if (BluetoothHelper.getInstance(this.manager.context).isBonded(this.manager.deviceAddress)) {
              int waited = 0;
              boolean interrupted = false;
              // Waits about 5000 checks of 1 ms each. The bonded flag or bonding activity counts
              // as interrupted, and any read result ends the wait early.
              while (waited < 5000) {
                if (this.manager.bonded || BluetoothHelper.getInstance(this.manager.context).isBonding(this.manager.deviceAddress)) {
                  interrupted = true;
                  break;
                }
                if (this.manager.readOk || this.manager.readFailed)
                  break;
                try {
                  Thread.sleep(1L);
                } catch (InterruptedException interruptedException) {
                  interruptedException.printStackTrace();
                }
                waited++;
              }
              // If the full wait passes with neither a read result nor bonding activity, the bond
              // is removed and the connection fails.
              if (!interrupted && !this.manager.readFailed && !this.manager.readOk) {
                this.manager.removeBond(this.manager.deviceAddress);
                this.manager.errorCount++;
                this.manager.failed = true;
                this.manager.disconnectGatt();
                return;
              }
            }
            // Polls every 10 ms for 1000 plus extraTimeout ticks; for example, an extraTimeout of
            // 2000 allows 3000 ticks, about 30 s.
            for (int tick = 0; tick < 1000L + this.manager.extraTimeout && !this.manager.readOk && !this.manager.readFailed; tick++) {
              try {
                Thread.sleep(10L);
              } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
              }
              if (this.manager.getConnectionState() == 0)
                return;
            }
            if (this.manager.readOk)
              break;
            if (this.manager.readFailed) {
              // Status 133 gets a GATT refresh and a 1 s pause before the next attempt; other read
              // failures retry immediately.
              if (this.manager.lastError == 133) {
                BleDevice2.refreshGatt(this.manager.gatt);
                try {
                  Thread.sleep(1000L);
                } catch (InterruptedException interruptedException) {
                  interruptedException.printStackTrace();
                }
              }
              continue;
            }
            // With neither flag set, one extra 500 ms pause is allowed before the next attempt.
            try {
              Thread.sleep(500L);
            } catch (InterruptedException interruptedException) {
              interruptedException.printStackTrace();
            }
            if (this.manager.readOk)
              break;
          }
          // A read failure that outlasts the attempts ends the connection, and status 5 also
          // removes the bond first.
          if (this.manager.readFailed) {
            if (this.manager.lastError == 5) {
              this.manager.removeBond(this.manager.deviceAddress);
            } else {
              this.manager.disconnectInternal();
              // Other failures are still accepted when the FFC2 read finished with an acknowledged
              // config; the GATT is then refreshed and the config packet sent.
              if (this.manager.configDone && this.manager.configAck) {
                BleDevice2.refreshGatt(this.manager.gatt);
                try {
                  Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                  interruptedException.printStackTrace();
                }
                this.manager.sendConfigPacket();
                this.manager.failed = false;
                this.manager.onConnectionReady();
                return;
              }
            }
            this.manager.errorCount++;
            this.manager.failed = true;
            this.manager.disconnectGatt();
            return;
          }
          if (this.manager.readOk) {
            this.manager.disconnectInternal();
            this.manager.sendConfigPacket();
            this.manager.failed = false;
            this.manager.onConnectionReady();
            return;
          }
          // Reached when all five attempts gave no result or a read was refused; this disconnects
          // without counting an error.
          this.manager.disconnectGatt();
          return;
        }
        // mtu 3 bonds with connectTimeoutMs and otherwise uses scanTimeoutMs, matching the timeout
        // added to extraTimeout above.
        this.manager.bond(this.manager.mtu == 3 ? this.manager.connectTimeoutMs : this.manager.scanTimeoutMs);
      }
    } else {
      this.manager.mtu = 1;
      if (!this.manager.enableNotifications()) {
        // A notification failure fails the connection only while connectState is 2; in any other
        // state it returns quietly.
        if (this.manager.connectState == 2) {
          this.manager.errorCount++;
          this.manager.failed = true;
          this.manager.disconnectGatt();
        }
      } else {
        BleDevice2.onReadyStage(this.manager);
        BleDevice2.getElapsedRealtime();
        // Sends the config packet and pauses 100 ms, so finishConnect runs only after that pause
        // and before onConnectionReady.
        this.manager.sendConfigPacket();
        try {
          Thread.sleep(100L);
        } catch (InterruptedException interruptedException) {
          interruptedException.printStackTrace();
        }
        BleDevice2.finishConnect(this.manager);
        this.manager.onConnectionReady();
      }
    }
  }
}
