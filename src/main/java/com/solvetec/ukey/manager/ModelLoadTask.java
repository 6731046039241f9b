/*
 * Sends request through the ChannelFlags owner in one of three ways, chosen from the hex
 * cardVersion and the owner's channelType, then records the reply or IOException on the owner and
 * opens its transmitLock.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ModelLoadTask implements MyRunnable {
    final ChannelFlags owner;
    final String request;

    ModelLoadTask(ChannelFlags owner, String request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // cardVersion is parsed as hex, so "02" or "0A" passes the >= 2 test while "01" does
            // not, and only channel types 3, 4 and 5 take this branch.
            if (Integer.parseInt(ChannelFlags.cardVersion, 16) >= 2
                    && (owner.channelType == 4 || owner.channelType == 3 || owner.channelType == 5)) {
                String baseStr = "B1C00000";
                //apdu
                String card = baseStr + request;

                owner.responseData = owner.transmit(card, false);
            } else if (owner.needUICCQuickModel()) {
                TMKeyLog.d("SolvetecEID_SIMBaseManager", "getResponseData>>>needUICCQuickModel");
                owner.responseData = owner.transmitQuickModel(true);
            } else {
                String baseStr = "B1C00000";
                //apdu
                String card = baseStr + request;

                // Sends the same prefixed command as the first branch, but passes true rather than
                // false as the second argument.
                owner.responseData = owner.transmit(card, true);
            }

        } catch (IOException e) {
            owner.transmitException = e;
            e.printStackTrace();

        } finally {
            TMKeyLog.e("SolvetecEID_SIMBaseManager", "==startTmie--->endTime==" + new Date().getTime());
            owner.transmitLock.open();
        }
    }
}
