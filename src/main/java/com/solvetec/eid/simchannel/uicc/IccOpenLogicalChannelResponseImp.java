/*
 * Wraps the response object from TelephonyManagerImp.iccOpenLogicalChannel by casting it to
 * IccOpenLogicalChannelResponse, so an object of another type throws ClassCastException here.
 */
package com.solvetec.eid.simchannel.uicc;

import android.content.Context;
import android.telephony.IccOpenLogicalChannelResponse;

/**
 * Typed view of the object TelephonyManagerImp.iccOpenLogicalChannel returns.
 */
public class IccOpenLogicalChannelResponseImp {
    private final IccOpenLogicalChannelResponse imp;

    public IccOpenLogicalChannelResponseImp(Context context, Object response) {
        imp = (IccOpenLogicalChannelResponse) response;
    }

    public IccOpenLogicalChannelResponse getImp() {
        return imp;
    }
}
