package com.solvetec.eid.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.interf.ErrorCodeCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.imp.BIPHelper;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SESHelper;
import com.solvetec.eid.simchannel.imp.SMSHelper;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks the channel to the eID applet on the SIM. cardConnState: 0 none, 1 UICC logical channel,
 * 2 OMA, 3 BIP over the phone book, 4 SMS, 5 phone book (ADN), 6 BIP. The helpers report to a
 * TmKeyCardConnCallback, which records the channel and tells the init callback.
 */
public class TmKeyManager {
    private static final String TAG = "SampleCard_TmKeyManager";
    private static volatile TmKeyManager instance;
    /** The last channel error recorded by a helper ("method: message"). */
    private static volatile String lastError = "";

    Context context;
    SharedPreferences preferences;
    final Result operationResult = new Result();
    volatile int cardConnState = 0;
    volatile boolean hasCard = false;
    volatile boolean isADN = true;
    volatile boolean omaOpened = false;
    volatile boolean initialized = false;
    volatile boolean isSESHelperEnd = false;
    volatile boolean isSESDefaultHelperEnd = false;
    int sysVersion = Build.VERSION.SDK_INT;
    String phoneTag = "tag";
    volatile SimChannel simHelper;
    SimChannel smsHelper;
    SimChannel bipHelper;
    SimChannel sesHelper;
    SimChannel sesDefaultHelper;
    SimChannel sesSystemHelper;
    final Map<ChannelType, SimChannel> helperMap = new HashMap<>();
    private final ArrayList<ChannelType> channels = new ArrayList<>();
    ErrorCodeCallback callback;
    private TmKeyCardConnCallback connCallback;

    public static TmKeyManager getInstance() {
        if (instance == null) {
            synchronized (TmKeyManager.class) {
                if (instance == null) {
                    instance = new TmKeyManager();
                }
            }
        }
        return instance;
    }

    /** Notes why a channel could not be used; the caller (a helper) is taken from the stack. */
    public static void recordError(StackTraceElement[] stack, String msg) {
        String where = stack != null && stack.length > 2 ? stack[2].getClassName() + "." + stack[2].getMethodName() : "";
        lastError = where + ": " + msg;
        TMKeyLog.e(TAG, "recordError>>>" + lastError);
    }

    public static String getLastError() {
        return lastError;
    }

    /**
     * Opens a channel to the applet named by SimChannel.AID: a UICC logical channel first, then
     * OMA (android.se.omapi from Android 9, else the SIMalliance service), then BIP when
     * AppConfig.isBip; the phone book and SMS helper is set up on the way. callback hears
     * (true, state, name) once one answers, or (false, 0, reason).
     */
    public synchronized void init(Context ctx, int mode, int options, boolean reopen, ErrorCodeCallback cb) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        preferences = context.getSharedPreferences("SampleCard_TmKey", Context.MODE_PRIVATE);
        callback = cb;
        if (initialized && !reopen && simHelper != null && hasCard) {
            cb.onResult(true, cardConnState, "opened");
            return;
        }
        resetChannel(true);
        initialized = true;
        connCallback = new TmKeyCardConnCallback(this);
        UICCHelper uicc = new UICCHelper(context, connCallback);
        if (uicc.isSupport() && uicc.open()) {
            TMKeyLog.d(TAG, "init>>>UICC opened");
            cardConnState = 1;
            hasCard = true;
            isADN = false;
            simHelper = uicc;
            addChannel(ChannelType.CHANNEL_UICC);
            helperMap.put(ChannelType.CHANNEL_UICC, uicc);
            cb.onResult(true, 1, "UICC");
            return;
        }
        if (sysVersion >= 28) {
            sesSystemHelper = new SESDefaultHelper(context, connCallback, true);
            sesSystemHelper.initSimHelper();
        } else {
            sesDefaultHelper = new SESDefaultHelper(context, connCallback, false);
            sesHelper = new SESHelper(context, connCallback);
            sesDefaultHelper.initSimHelper();
            sesHelper.initSimHelper();
        }
        if (AppConfig.isBip) {
            // BIPManager reports the connection through connCallback.onError.
            bipHelper = new BIPHelper(context, connCallback);
            bipHelper.open();
        }
    }

    /** Sets up the phone-book / SMS helper once; msg says which path asked for it. */
    void initSmsHelper(String msg) {
        TMKeyLog.d(TAG, "initSmsHelper>>>" + msg);
        if (smsHelper == null && context != null) {
            smsHelper = new SMSHelper(context, connCallback);
        }
    }

    /** Whether the applet answers a select over the OMA helper now in use. */
    boolean checkOmaCard() {
        return selectApplet(simHelper);
    }

    /** Whether the applet answers a select through the BIP server. */
    boolean checkBipCard() {
        return selectApplet(bipHelper);
    }

    private boolean selectApplet(SimChannel helper) {
        if (helper == null) {
            return false;
        }
        try {
            String aid = SimChannel.AID;
            Result r = helper.transmitHexData("00A40400" + String.format("%02X", aid.length() / 2) + aid);
            return r.isFlag() && r.getMessage() != null && r.getMessage().toUpperCase().endsWith("9000");
        } catch (Exception e) {
            recordError(Thread.currentThread().getStackTrace(), "select:" + e.getMessage());
            return false;
        }
    }

    void addChannel(ChannelType type) {
        synchronized (channels) {
            if (!channels.contains(type)) {
                channels.add(type);
            }
        }
    }

    public ArrayList<ChannelType> getChannels() {
        synchronized (channels) {
            return new ArrayList<>(channels);
        }
    }

    public SimChannel getHelper(ChannelType type) {
        SimChannel helper = helperMap.get(type);
        return helper != null ? helper : simHelper;
    }

    /** Forgets the channels found; closeHelpers also closes every helper. */
    void resetChannel(boolean closeHelpers) {
        synchronized (channels) {
            channels.clear();
        }
        if (closeHelpers) {
            for (SimChannel h : new SimChannel[]{simHelper, smsHelper, bipHelper, sesHelper, sesDefaultHelper, sesSystemHelper}) {
                if (h != null) {
                    try {
                        h.close();
                    } catch (Exception e) {
                        TMKeyLog.d(TAG, "resetChannel>>>close:" + e.getMessage());
                    }
                }
            }
            simHelper = smsHelper = bipHelper = sesHelper = sesDefaultHelper = sesSystemHelper = null;
            helperMap.clear();
            hasCard = false;
            omaOpened = false;
            isADN = true;
            cardConnState = 0;
            isSESHelperEnd = false;
            isSESDefaultHelperEnd = false;
            initialized = false;
        }
    }
}
