/*
 * Takes the data from the reply already held in manager.response, passes it through
 * tmjni.deseseEncCbc and sends the result with a MAC in a B1130000 command. The new reply replaces
 * manager.response. It must therefore run after a command whose reply holds that data.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.ukey.jni.tmjni;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class VerifyTask implements MyRunnable {
    final TmKeyManager manager;

    VerifyTask(TmKeyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // If manager.response is null, a NullPointerException is thrown here, is not caught,
            // and only finally runs.
            String tem = FCharUtils.showResult16Str(tmjni.deseseEncCbc(FCharUtils.hexString2ByteArray(manager.response
                    .getData())));
            String mac = FCharUtils.showResult16Str(tmjni.insideMac(tem));
            TMKeyLog.d("SolvetecEID_TmKeyManager", "initVerify>>>data:" + tem + ">>>mac:" + mac);
            // The byte count of tem plus 4. For example, 32 hex characters give 16 + 4 = 20.
            String tailData = FCharUtils.int2HexStr(tem.length() / 2 + 4);
            String data = "B1130000" + tailData + tem + mac;
            // The crypto steps run before the channel is checked, so their failures happen before
            // ensureOpen is reached.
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
