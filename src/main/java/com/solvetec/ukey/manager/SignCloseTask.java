/*
 * Sends one of two fixed commands depending on manager.signClose, after manager.ensureOpen(). It
 * stores the reply in manager.response and any IOException in manager.lastException.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class SignCloseTask implements MyRunnable {
    final TmKeyManager manager;

    SignCloseTask(TmKeyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            TMKeyLog.d("SolvetecEID_TmKeyManager", "signCloseFun:" + manager.signClose);
            String data = null;
            // signClose is read when the task runs, not when it is created. true sends B122060000
            // and false sends B122050000.
            if (manager.signClose) {
                data = "B122060000";
            } else {
                data = "B122050000";
            }
            manager.ensureOpen();
            manager.response = manager.sendCommand(data, true);
        } catch (IOException e) {
            manager.lastException = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
            manager.gate.open();
        }
    }
}
