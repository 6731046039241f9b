/*
 * Runnable that increments the manager's attemptBase and then schedules service discovery.
 */
package com.mividex.driver.bluetooth;

final class ConnectRetryTask implements Runnable {
  ConnectRetryTask(GattCallback callback) {
    owner = callback;
  }

  final GattCallback owner;

  @Override
  public final void run() {
    this.owner.owner.attemptBase++;
    owner.owner.scheduleServiceDiscovery();
  }
}
