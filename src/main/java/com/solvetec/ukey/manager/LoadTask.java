/*
 * Sends one request through the ChannelFlags owner and stores the reply in owner.responseData or
 * an IOException in owner.transmitException, and the finally block opens owner.transmitLock after
 * either outcome.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class LoadTask implements MyRunnable {
    final ChannelFlags owner;
    final String request;
    final boolean forceRefresh;

    LoadTask(ChannelFlags owner, String request, boolean forceRefresh) {
        this.owner = owner;
        this.request = request;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        try {
            // prepareTransmit runs before the transmit call, so if it throws IOException the
            // transmit is skipped and responseData keeps its earlier value.
            owner.prepareTransmit();
            owner.responseData = owner.transmit(request, forceRefresh);
        } catch (IOException e) {
            owner.transmitException = e;
            e.printStackTrace();
        } finally {
            TMKeyLog.e("SolvetecEID_SIMBaseManager", "==startTmie--->endTime==" + new Date().getTime());
            owner.transmitLock.open();
        }
    }
}
