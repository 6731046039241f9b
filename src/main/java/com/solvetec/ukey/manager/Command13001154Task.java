/*
 * Calls manager.ensureOpen(), sends the fixed string B130001154 and keeps the reply in
 * manager.response. A failing send is stored in manager.lastException.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class Command13001154Task implements MyRunnable {
    final TmKeyManager manager;

    Command13001154Task(TmKeyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            String data = "B130001154";
            manager.ensureOpen();
            manager.response = manager.sendCommand(data, true);
        } catch (IOException e) {
            manager.lastException = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
            // In finally, so the gate opens after both success and failure.
            manager.gate.open();
        }
    }

}
