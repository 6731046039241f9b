/*
 * Reacts to thread messages for the manager. The what values 1, 2 and 3 each clear the manager's
 * getChannelThread reference, and any other value is only logged.
 */
package com.solvetec.eid.manager;

import android.os.Handler;
import android.os.Message;

import com.solvetec.eid.utils.np.TMKeyLog;

/**
 * 线程回调
 */
class HandlerCallback implements Handler.Callback {
    final EIDCardOMAManager manager;

    HandlerCallback(EIDCardOMAManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        TMKeyLog.d(EIDCardOMAManager.TAG, "Handler>>>msg.what:" + msg.what);
        switch (msg.what) {
            case 1:
                manager.getChannelThread = null;
                break;

            case 2:
                manager.getChannelThread = null;
                break;

            case 3:
                manager.getChannelThread = null;
                break;

            default:
                break;
        }
        // Returning false tells Android's Handler the message was not fully handled, so the
        // Handler's own handleMessage also runs.
        return false;
    }
}
