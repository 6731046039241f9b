package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;

/**
 * Posted by RandomCallback when the card says its signing PIN is already set (state 1): asks the
 * user for it.
 */
class CallbackRunnable implements MyRunnable {
    final RandomCallback callback;

    CallbackRunnable(RandomCallback randomCallback) {
        callback = randomCallback;
    }

    @Override
    public void run() {
        callback.task.showPinInput();
    }
}
