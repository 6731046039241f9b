/*
 * Logs read-card events when no real ReadElecCardCallBack is supplied. Both methods only write a
 * debug line under the manager's TAG and never pass anything on.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.bean.ReadElecCardState;
import com.solvetec.eid.interf.ReadElecCardCallBack;
import com.solvetec.eid.utils.np.TMKeyLog;

class ReadElecCardLogCallback implements ReadElecCardCallBack {
    ReadElecCardLogCallback(EIDCardOMAManager manager) {
        outer = manager;
    }

    final EIDCardOMAManager outer;

    @Override
    public void onResult(ReadElecCardState state) {
        // The log text starts with "getReadElecCardCallBack == null", which marks these lines as
        // fallback output.
        TMKeyLog.d(EIDCardOMAManager.TAG,
                "getReadElecCardCallBack == null>>>state:" + state);

    }

    @Override
    public void showMsg(String msg) {
        TMKeyLog.d(EIDCardOMAManager.TAG,
                "getReadElecCardCallBack == null>>>msg:" + msg);
    }
}
