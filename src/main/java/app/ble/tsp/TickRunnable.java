/*
 * While owner.waiting holds, adds one to owner.waitCount about every 50 ms. An interrupt clears
 * waiting, and the loop ends after a final increment.
 */
package app.ble.tsp;

class TickRunnable implements Runnable {
		final AudioReaderDriver owner;

		TickRunnable(AudioReaderDriver owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			while (owner.waiting) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					owner.waiting = false;
					e.printStackTrace();
				}
				owner.waitCount++;
			}
		}
	}
