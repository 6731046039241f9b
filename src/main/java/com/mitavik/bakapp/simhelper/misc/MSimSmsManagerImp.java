package com.mitavik.bakapp.simhelper.misc;

import android.content.Context;
import android.telephony.SmsMessage;

import com.mitavik.bakapp.simhelper.ref.RefProxy;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.util.ArrayList;

/**
 * 双卡机型的 android.telephony.MSimSmsManager（SIM 卡短信存储），经反射调用
 */
public class MSimSmsManagerImp extends RefProxy {

    public interface Imp {
        Object getDefault();

        int getPreferredSmsSubscription();

        ArrayList<SmsMessage> getAllMessagesFromIcc(int subscription);

        boolean updateMessageOnIcc(int messageIndex, int newStatus, byte[] pdu, int subscription);
    }

    private Imp mImp = null;

    /** Throws when this phone has no MSimSmsManager. */
    public MSimSmsManagerImp(Context context) {
        Class<?> cls = RefUtil.tryClass("android.telephony.MSimSmsManager");
        if (cls == null) {
            throw new IllegalStateException("MSimSmsManager not found");
        }
        mImp = (Imp) init(Imp.class, cls, null);
        mIns = mImp.getDefault();
        RefUtil.assetNull("MSimSmsManager.getDefault", mIns);
    }

    public Imp getImp() {
        return mImp;
    }
}
