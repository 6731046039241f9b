/*
 * While owner.waiting stays true, raises owner.waitCounter once a second and logs it when
 * debugging is on. An interrupt clears waiting, which ends the loop after that tick's increment.
 */
package app.ble.tsp;

import app.core.log.Logger2;

class WaitCountTask implements Runnable {

  final TspBleManager owner;

  WaitCountTask(TspBleManager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    while(owner.waiting) {
      try {
        Thread.sleep(1000);
      }
      catch (InterruptedException e) {
        owner.waiting = false;
        e.printStackTrace();
      }

      if(owner.debugEnabled)
        Logger2.debug(owner.logTagName, "isWaitingTimes=" + owner.waitCounter);

      owner.waitCounter++;
    }
  }
}
