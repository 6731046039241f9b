package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;

/**
 * Posted to the main thread by PinInputTask when no card round-trip is needed first: shows the
 * PIN input.
 */
class DelegateRunnable implements MyRunnable {
    final PinInputTask task;

    DelegateRunnable(PinInputTask pinInputTask) {
        task = pinInputTask;
    }

    @Override
    public void run() {
        task.showPinInput();
    }
}
