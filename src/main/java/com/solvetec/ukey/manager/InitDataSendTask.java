/*
 * Builds a B13000 command from the key identifiers, an optional rs value and a MAC over them, then
 * sends it after manager.ensureOpen(). The reply goes to manager.response and any IOException to
 * manager.lastException.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.ukey.jni.tmjni;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class InitDataSendTask implements MyRunnable {
    final TmKeyManager manager;
    final String algId;
    final String encKeyId;
    final String verKeyId;
    final String rs;

    InitDataSendTask(TmKeyManager manager, String algId, String encKeyId, String verKeyId, String rs) {
        this.manager = manager;
        this.algId = algId;
        this.encKeyId = encKeyId;
        this.verKeyId = verKeyId;
        this.rs = rs;
    }

    @Override
    public void run() {
        try {
            String body = algId + encKeyId + verKeyId;
            String flag = "0";

            String sign1 = "0";

            // rs is used only when it is exactly 40 characters. It is then appended to the body
            // and the flag becomes "01". Any other rs, for example one of 39 characters, is
            // ignored and the flag is "00".
            if (rs != null && !"".equals(rs) && rs.length() == 40) {
                sign1 = "1";
                flag += sign1;
                body += rs;
            } else {
                flag += sign1;
            }
            String temp = body;

            // The MAC covers the identifiers plus rs, if present, and is appended to the body.
            body += FCharUtils.bytesToHexStr(tmjni.insideMac(temp));

            // The length is taken after appending the MAC, so it counts the MAC bytes as well.
            String tailData = FCharUtils.int2HexStr(body.length() / 2);
            String data = "B13000" + flag + tailData + body;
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
