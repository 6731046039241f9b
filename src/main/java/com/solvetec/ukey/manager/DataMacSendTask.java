/*
 * Wraps a hex content string in a B12F0001 command with a length field and a MAC from
 * tmjni.insideMac. It sends the command after manager.ensureOpen() and keeps the reply in
 * manager.response.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.ukey.jni.tmjni;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class DataMacSendTask implements MyRunnable {
    final TmKeyManager manager;
    final String content;

    DataMacSendTask(TmKeyManager manager, String content) {
        this.manager = manager;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            String mac = FCharUtils.bytesToHexStr(tmjni.insideMac(content));
            // Counts the content in bytes (two hex characters each) and adds 4. For example, 16
            // hex characters give 8 + 4 = 12.
            String dataTail = FCharUtils.int2HexStr(content.length() / 2 + 4);

            // The order is header, length, content, then MAC.
            String data = "B12F0001" + dataTail + content + mac;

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
