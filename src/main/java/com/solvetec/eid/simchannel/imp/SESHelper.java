package com.solvetec.eid.simchannel.imp;

import android.content.Context;

import com.solvetec.eid.interf.OperationCallback;

/**
 * The OMA channel as reached through the SE service's interface; it shares the transport of
 * SESDefaultHelper and reports itself as the interface path (isInterface true).
 */
public class SESHelper extends SESDefaultHelper {

    public SESHelper(Context context, OperationCallback callback) {
        super(context, callback, false);
    }

    @Override
    protected boolean isInterface() {
        return true;
    }
}
