package com.solvetec.ukey.simchannel.imp;

import android.content.Context;

import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;

/**
 * The OMA helper over the system's android.se.omapi service (Android 9 and later).
 */
public class SESSystemHelper extends SESDefaultHelper {
    public SESSystemHelper(Context context, OperationCallback callback) {
        super(context, callback, true);
    }
}
