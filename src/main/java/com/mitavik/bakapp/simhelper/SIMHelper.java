package com.mitavik.bakapp.simhelper;

import android.content.Context;
import android.util.Log;

import com.mitavik.bakapp.simhelper.misc.SIMHelperCoolpad;
import com.mitavik.bakapp.simhelper.misc.SIMHelperMSim;
import com.mitavik.bakapp.simhelper.misc.SIMHelperMessagesFromIccEfByMode;
import com.mitavik.bakapp.simhelper.oma.SIMHelperOMA;
import com.mitavik.bakapp.simhelper.uicc.SIMHelperSuperUICC;
import com.mitavik.bakapp.simhelper.uicc.SIMHelperUICC;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 SIM 卡 V盾应用通信：按 OMA、UICC 逻辑通道、其它厂商通道的次序取第一个本机支持且能打开的，
 * 指令都经它收发。错误码：1001 本机没有可用通道，1002 通道打开失败，1003 收发失败，1004 缺少权限
 */
public class SIMHelper {
    private static final String TAG = "SIMHelper";

    private final Context mContext;
    private final int mSlot;
    private final List<SIMHelperIntefaces> mCandidates = new ArrayList<>();
    private SIMHelperIntefaces mCurrent;
    private Object mOMAService;
    private String mChannelType = "";
    private String mErrorStateCode = "";
    private final StringBuilder mDebug = new StringBuilder();

    public SIMHelper(Context context) {
        this(context, 0);
    }

    public SIMHelper(Context context, int slot) {
        mContext = context;
        mSlot = slot;
        mCandidates.add(new SIMHelperOMA(this, context));
        mCandidates.add(new SIMHelperUICC(this, context));
        mCandidates.add(new SIMHelperSuperUICC(this, context));
        mCandidates.add(new SIMHelperMSim(this, context));
        mCandidates.add(new SIMHelperCoolpad(this, context));
        mCandidates.add(new SIMHelperMessagesFromIccEfByMode(this, context));
    }

    /** The channel in use, opening the first one that works. */
    private synchronized SIMHelperIntefaces current() {
        if (mCurrent != null) {
            return mCurrent;
        }
        boolean anySupported = false;
        for (SIMHelperIntefaces h : mCandidates) {
            if (!h.isSupport()) {
                continue;
            }
            anySupported = true;
            SIMHelperIntefaces opened = h.initSIMHelper();
            if (opened != null) {
                mCurrent = opened;
                mErrorStateCode = "";
                return mCurrent;
            }
        }
        mErrorStateCode = anySupported ? "1002" : "1001";
        return null;
    }

    public boolean writeCMDSmall(String LV) {
        SIMHelperIntefaces h = current();
        if (h == null) {
            return false;
        }
        boolean ok = h.writeCMDSmall(LV);
        if (!ok) {
            mErrorStateCode = h.hasPermissionProblem() ? "1004" : "1003";
        }
        return ok;
    }

    public String readCMD() {
        SIMHelperIntefaces h = current();
        return h == null ? null : h.readCMD();
    }

    public boolean hasCard() {
        SIMHelperIntefaces h = current();
        return h != null && h.hasCard();
    }

    public boolean hasPermissionProblem() {
        SIMHelperIntefaces h = current();
        return h != null && h.hasPermissionProblem();
    }

    public synchronized void close() {
        if (mCurrent != null) {
            mCurrent.close();
            mCurrent = null;
        }
    }

    public String getErrorStateCode() {
        return mErrorStateCode;
    }

    /** Whether the OMA channel is the one in use. */
    public boolean getOMASupport() {
        return mCurrent instanceof SIMHelperOMA;
    }

    public void setOMAService(Object service) {
        mOMAService = service;
    }

    public Object getOMAService() {
        return mOMAService;
    }

    public void setChannelType(String type) {
        mChannelType = type;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public int getSlot() {
        return mSlot;
    }

    public void appendDebug(String text) {
        synchronized (mDebug) {
            mDebug.append(text).append('\n');
        }
        Log.d(TAG, text);
    }

    public String getDebug() {
        synchronized (mDebug) {
            return mDebug.toString();
        }
    }
}
