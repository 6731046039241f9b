/*
 * Carries an error code and message to the caller's callback stored in a
 * TransferRunnable.MyResultCallback. run just forwards the saved pair, so when the result is
 * delivered depends on where this runnable is executed.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;

class ErrorDispatchRunnable implements  MyRunnable {
    ErrorDispatchRunnable(EIDCardOMAManager.TransferRunnable.MyResultCallback resultCallback, int code, String errMsg) {
        this.resultCallback = resultCallback;
        this.code = code;
        this.errMsg = errMsg;
    }

    final EIDCardOMAManager.TransferRunnable.MyResultCallback resultCallback;
    final int code;
    final String errMsg;
    @Override
    public void run() {
        // This reaches past the wrapper to its mCallback field, so the original callback receives
        // the error directly.
        resultCallback.mCallback.onResult(code, errMsg);
    }
}
