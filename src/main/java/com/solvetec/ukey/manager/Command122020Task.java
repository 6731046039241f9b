/*
 * Calls manager.ensureOpen(), then sends B122020000 and stores the reply in manager.response.
 * IOExceptions are kept in manager.lastException rather than thrown.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class Command122020Task implements MyRunnable {
    final TmKeyManager manager;

    Command122020Task(TmKeyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.ensureOpen();
            manager.response = manager.sendCommand("B122020000", true);
        } catch (IOException e) {
            manager.lastException = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
            // The gate opens on every exit path because this runs in finally.
            manager.gate.open();
        }
    }

}
