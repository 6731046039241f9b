package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;

import com.mitavik.bakapp.simhelper.ref.RefProxy;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.util.List;

/**
 * TelephonyManager 的逻辑通道方法（部分为隐藏 API），经反射调用
 */
public class TelephonyManagerImp extends RefProxy {

    public interface Imp {
        Object iccOpenLogicalChannel(String aid);

        String iccTransmitApduLogicalChannel(int channel, int cla, int ins, int p1, int p2, int p3, String data);

        boolean iccCloseLogicalChannel(int channel);

        boolean hasIccCard();
    }

    private final Context mContext;
    private Imp mImp = null;

    public TelephonyManagerImp(Context context, Class<?> cls) {
        mContext = context;
        mImp = (Imp) init(Imp.class, cls, context.getSystemService(Context.TELEPHONY_SERVICE));
        RefUtil.assetNull("TelephonyManager", mIns);
    }

    public Imp getImp() {
        return mImp;
    }

    /** The android.telephony.IccOpenLogicalChannelResponse, or null. */
    public Object iccOpenLogicalChannel(String aid) {
        try {
            return mImp.iccOpenLogicalChannel(aid);
        } catch (Exception e) {
            RefUtil.printfException(e);
            return null;
        }
    }

    /** The answer as hex (data and status word), or null. */
    public String iccTransmitApduLogicalChannel(int channel, int cla, int ins, int p1, int p2, int p3, String data) {
        try {
            return mImp.iccTransmitApduLogicalChannel(channel, cla, ins, p1, p2, p3, data);
        } catch (Exception e) {
            RefUtil.printfException(e);
            return null;
        }
    }

    public boolean iccCloseLogicalChannel(int channel) {
        try {
            return mImp.iccCloseLogicalChannel(channel);
        } catch (Exception e) {
            RefUtil.printfException(e);
            return false;
        }
    }

    public boolean hasIccCard() {
        try {
            return mImp.hasIccCard();
        } catch (Exception e) {
            RefUtil.printfException(e);
            return false;
        }
    }

    /** Subscription id of the card in slot 0, or -1. */
    public int getmSim1ID() {
        try {
            Class<?> cls = RefUtil.tryClass("android.telephony.SubscriptionManager");
            if (cls == null) {
                return -1;
            }
            List<Object> list = new SubscriptionManagerImpl(mContext, cls).getImp().getActiveSubscriptionInfoList();
            if (list != null) {
                for (Object info : list) {
                    SubscriptionInfoImpl.Imp imp = new SubscriptionInfoImpl(info).getImp();
                    if (imp.getSimSlotIndex() == 0) {
                        return imp.getSubscriptionId();
                    }
                }
            }
        } catch (Exception e) {
            RefUtil.printfException(e);
        }
        return -1;
    }
}
