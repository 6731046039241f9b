/*
 * Swaps the last two characters of request for suffix and transmits the result through the
 * ChannelFlags owner, then records the reply or IOException on it and opens its transmitLock.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class SuffixLoadTask implements MyRunnable {
    final ChannelFlags owner;
    final String request;
    final String suffix;

    SuffixLoadTask(ChannelFlags owner, String request, String suffix) {
        this.owner = owner;
        this.request = request;
        this.suffix = suffix;
    }

    @Override
    public void run() {
        try {
            // 替换请求末尾两个字符
            String card = request.substring(0, request.length() - 2) + suffix;
            owner.responseData = owner.transmit(card, true);

        } catch (IOException e) {
            owner.transmitException = e;
            e.printStackTrace();

        } finally {
            TMKeyLog.e("SolvetecEID_SIMBaseManager", "==startTmie--->endTime==" + new Date().getTime());
            owner.transmitLock.open();
        }
    }
}
