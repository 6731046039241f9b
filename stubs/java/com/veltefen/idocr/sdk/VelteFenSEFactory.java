// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): hands out the project's
// reader (EidReader), started with the given settings.
package com.veltefen.idocr.sdk;

import com.veltefen.idocr.reader.EidReader;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;

public class VelteFenSEFactory {
    public static VelteFenSE getVelteFenSE(VeltefenInitParams params, OnEidInitListener listener) {
        return EidReader.getInstance().init(params, listener);
    }
}
