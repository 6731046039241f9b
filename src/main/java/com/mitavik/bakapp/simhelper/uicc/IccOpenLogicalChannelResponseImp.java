package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;

import com.mitavik.bakapp.simhelper.ref.RefProxy;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

/**
 * android.telephony.IccOpenLogicalChannelResponse 经反射读取（status 1 为成功）
 */
public class IccOpenLogicalChannelResponseImp extends RefProxy {

    public interface Imp {
        int getStatus();

        int getChannel();

        byte[] getSelectResponse();
    }

    private Imp mImp = null;

    public IccOpenLogicalChannelResponseImp(Context context, Object ins) {
        Class<?> cls = RefUtil.tryClass("android.telephony.IccOpenLogicalChannelResponse");
        mImp = (Imp) init(Imp.class, cls != null ? cls : ins.getClass(), ins);
    }

    public Imp getImp() {
        return mImp;
    }
}
