/*
 * Sends every string in the list to the card one after another, waiting on the manager's shared
 * busy flag before each send. Each reply overwrites manager.response, so only the last reply is
 * kept. An IOException ends the loop and is stored in manager.lastException, and
 * manager.gate.open() runs in finally whatever happens.
 */
package com.solvetec.ukey.manager;

import android.os.SystemClock;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

class BatchSendTask implements MyRunnable {
    final TmKeyManager manager;
    final ArrayList items;

    BatchSendTask(TmKeyManager manager, ArrayList items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void run() {
        try {
            int size = items.size();
            TMKeyLog.d("SolvetecEID_TmKeyManager", "sList.size:" + size);
            manager.ensureOpen();
            for (int i = 0; i < size; ++i) {
                // Polls every 200 ms until whatever set busy clears it.
                while (manager.busy) {
                    SystemClock.sleep(200L);
                }
                // Marks this as a batch send and claims the busy flag before sending.
                manager.batchSent = true;
                manager.busy = true;
                String data = (String) items.get(i);
                // If sendCommand throws, the reset below is skipped and busy stays true.
                manager.response = manager.sendCommand(data, true);
                manager.busy = false;
            }
        } catch (IOException e) {
            manager.lastException = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime==" + new Date().getTime());
            manager.gate.open();
        }
    }

}
