/*
 * Passes a stored code and message to the callback inside a BaseThread.MyResultCallback. When
 * delivery happens depends on where this runnable is run.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;

class ResultDispatchRunnable implements MyRunnable {
    ResultDispatchRunnable(EIDCardOMAManager.BaseThread.MyResultCallback resultCallback, int code, Object msg) {
        this.resultCallback = resultCallback;
        this.code = code;
        this.msg = msg;
    }

    final EIDCardOMAManager.BaseThread.MyResultCallback resultCallback;
    final int code;
    final Object msg;
    @Override
    public void run() {
        // This calls the wrapped mCallback directly, skipping the wrapper.
        resultCallback.mCallback.onResult(code, msg);
    }
}
