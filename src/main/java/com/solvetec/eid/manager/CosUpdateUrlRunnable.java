/*
 * Same flow as the HTTP variant, but it passes a URL string to checkCardCosUpdate. The first
 * opened channel and the caller's callback go straight to that call, and only a failed channel
 * open is reported here.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.interf.MyRunnable;

import java.util.ArrayList;

class CosUpdateUrlRunnable implements MyRunnable {
    CosUpdateUrlRunnable(EIDCardOMAManager manager, String url, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.url = url;
        this.callback = callback;
    }
    final EIDCardOMAManager outer;
    final String url;
    final IEIDCardAPIInterface.ResultCallback callback;
    @Override
    public void run() {
        ArrayList<ChannelType> res = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
        if (res != null && !res.isEmpty()) {
            EIDCardOMAManager.getVCardApi_fft().checkCardCosUpdate(res.get(0), url, callback);
        } else {
            // A null or empty channel list gives -1 with the text "-14", and no close is
            // attempted.
            callback.onResult(-1, "-14");
        }
    }
}
