/*
 * Builds a B126 command whose two-character field is chosen from item and selfType, sends it after
 * manager.ensureOpen() and stores the reply in manager.response. IOExceptions go to
 * manager.lastException.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class Command126Task implements MyRunnable {
    final TmKeyManager manager;

    final Integer item;

    final int selfType;

    Command126Task(TmKeyManager manager, Integer item, int selfType) {
        this.manager = manager;
        this.item = item;
        this.selfType = selfType;
    }

    @Override
    public void run() {
        try {
            String data = "";
            String dataType = "0";
            // The Integer is unboxed here, so a null item throws NullPointerException, which is
            // not caught; finally still runs. Mapping: item 1 with selfType 2 gives "01", item 1
            // with selfType 3 gives "02", and item 2 gives "03". Anything else, such as item 1
            // with selfType 5, gives "00".
            if (item == 1 && selfType == 2) {
                dataType += "1";
            } else if (item == 1 && selfType == 3) {
                dataType += "2";
            } else if (item == 2) {
                dataType += "3";
            } else {
                dataType += "0";
            }
            String tailData = "0000";
            // For example, item 2 produces "B126030000".
            data = "B126" + dataType + tailData;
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
