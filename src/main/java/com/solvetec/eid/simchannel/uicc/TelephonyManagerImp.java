/*
 * A thin wrapper over the platform TelephonyManager that checks for a card and opens, uses and
 * closes logical channels to SIM applets.
 */
package com.solvetec.eid.simchannel.uicc;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The TelephonyManager calls the UICC helper makes (logical channels to the SIM's applets).
 */
public class TelephonyManagerImp {
    private final TelephonyManager tm;

    public TelephonyManagerImp(Context context, Class<?> telephonyClass) {
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean hasIccCard() {
        return tm != null && tm.hasIccCard();
    }

    /** An android.telephony.IccOpenLogicalChannelResponse, or null. */
    @SuppressWarnings("deprecation")
    public Object iccOpenLogicalChannel(String aid) {
        // Returns null when the telephony service is unavailable, so callers must check before
        // wrapping the result.
        return tm == null ? null : tm.iccOpenLogicalChannel(aid);
    }

    /**
     * The channel is the number from the open response, and the hex response string is returned as
     * the telephony service gives it.
     */
    public String iccTransmitApduLogicalChannel(int channel, int cla, int ins, int p1, int p2, int p3, String data) {
        return tm.iccTransmitApduLogicalChannel(channel, cla, ins, p1, p2, p3, data);
    }

    public boolean iccCloseLogicalChannel(int channel) {
        return tm.iccCloseLogicalChannel(channel);
    }
}
