// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): makes the reader, which
// needs a decode server address.
package com.veltefen.idocr.sdk;

import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;

public class VelteFenSEFactory {
    public static VelteFenSE getVelteFenSE(VeltefenInitParams params, OnEidInitListener listener) {
        if (params == null || params.ip == null || params.ip.isEmpty()) {
            listener.onFailed(-1);
        } else {
            listener.onSuccess();
        }
        return new VelteFenSE(params);
    }
}
