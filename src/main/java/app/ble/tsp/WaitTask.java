package app.ble.tsp;

/**
 * Adds one to owner.waitCount per second while owner.waiting is set (the SPP link's wait counter,
 * as WaitCountTask is the BLE one's). An interrupt clears waiting and ends the loop.
 */
class WaitTask implements Runnable {

  final TspDevice owner;

  WaitTask(TspDevice owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    while (owner.waiting) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        owner.waiting = false;
        e.printStackTrace();
      }
      owner.waitCount++;
    }
  }
}
