/*
 * Starts a card operating-system update check that reports through an HTTP post interface. run
 * opens a channel on a fixed identifier and passes the first channel, postIntef and the callback
 * to checkCardCosUpdate, which then reports the outcome itself.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.http.interf.ECardHttpPostIntef;
import com.solvetec.eid.interf.MyRunnable;

import java.util.ArrayList;

class CosUpdateHttpRunnable implements MyRunnable {
    CosUpdateHttpRunnable(EIDCardOMAManager manager, ECardHttpPostIntef postIntef, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.postIntef = postIntef;
        this.callback = callback;
    }
    final EIDCardOMAManager outer;
    final ECardHttpPostIntef postIntef;
    final IEIDCardAPIInterface.ResultCallback callback;

    @Override
    public void run() {

        ArrayList<ChannelType> res = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (res != null && !res.isEmpty()) {
            // No result is sent here on success, because checkCardCosUpdate receives the caller's
            // callback.
            EIDCardOMAManager.getVCardApi_fft().checkCardCosUpdate(res.get(0), postIntef, callback);
        } else {
            // If no channel opens, this reports -1 with the text "-14". Unlike the transfer
            // runnables, it does not close the channel here.
            callback.onResult(-1, "-14");
        }
    }
}
