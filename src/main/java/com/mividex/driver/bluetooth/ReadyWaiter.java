/*
 * Waits up to 1000 checks of 10 ms, about 10 s, for the manager's ready flag under pollLock, and
 * returns as soon as the flag is set. If the flag is never set, it runs the readiness check under
 * the class lock and then the ready-stage step, and reports a disconnect.
 */
package com.mividex.driver.bluetooth;

final class ReadyWaiter implements Runnable {
  ReadyWaiter(BleDevice2 device) {
    manager = device;
  }

  final BleDevice2 manager;

  @Override
  public final void run() {
    int i;
    for (i = 0; i < 1000; i++) {
      synchronized (manager.pollLock) {
        if (manager.ready)
          return;
      }
      try {
        Thread.sleep(10L);
      } catch (InterruptedException interruptedException) {
        interruptedException.printStackTrace();
      }
    }
    synchronized (BleDevice2.class) {
      BleDevice2.checkConnectionReady(manager);
    }
    BleDevice2.onReadyStage(manager);
    manager.notifyDisconnected();
  }
}
