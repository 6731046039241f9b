/*
 * Opens and keeps one channel to the V-shield applet and runs card commands for this package's
 * tasks one at a time. init first tries a UICC logical channel and confirms the applet with a
 * SELECT through checkCard; when that fails it starts the OMA helpers, whose results reach a
 * CardConnectListener through omaCallback after init returns. sendCommand needs ensureOpen first,
 * because channel stays null until ensureOpen builds it for the current helper. run hands a task
 * to a single card thread and blocks on gate until the task opens it or the timeout passes; close
 * releases every helper and resets all flags to their start values.
 */
package com.solvetec.ukey.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.ConditionVariable;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SESHelper;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.ukey.simchannel.imp.SESSystemHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The channel to the V-shield applet (SimChannel.AID_NXY) and the command runner of the tasks in
 * this package. cardConnState: 0 none, 1 UICC logical channel, 2 OMA, 3/4/5 phone book (SMS,
 * tag, SMS centre). A task runs on the card thread, leaves its reply in response (or its error in
 * lastException) and opens gate; run() waits for that.
 */
public class TmKeyManager {
    private static final String TAG = "SolvetecEID_TmKeyManager";
    /**
     * Milliseconds run waits for a task to open gate before it reports "card timeout".
     */
    private static final long CARD_TIMEOUT = 15000;
    private static volatile TmKeyManager instance;

    Context context;
    SharedPreferences prefs;
    final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * run closes it before each task and the task opens it once response or lastException is set;
     * run holds its monitor, so only one caller waits at a time.
     */
    final ConditionVariable gate = new ConditionVariable();
    /**
     * One thread, so tasks run in the order given and never overlap on the card.
     */
    private final ExecutorService cardThread = Executors.newSingleThreadExecutor();

    /**
     * Written by the task on the card thread and read by run after gate opens; volatile so the
     * waiting thread sees the new value.
     */
    volatile CardResponse response;
    volatile IOException lastException;
    volatile boolean busy = false;
    volatile boolean batchSent = false;
    volatile boolean hasRun = false;
    volatile boolean signClose = false;

    /**
     * init sets 1 only on the UICC path; close puts it back to 0.
     */
    volatile int cardConnState = 0;
    volatile boolean hasCard = false;
    volatile boolean isAdn = true;
    volatile boolean omaOpened = false;
    volatile boolean omaCallbackSent = false;
    volatile boolean preOpened = false;
    volatile boolean sesHelperFail = false;
    volatile boolean sesHelperOpened = false;
    volatile boolean sesHelperReady = false;
    volatile boolean sesDefaultHelperFail = false;
    volatile boolean sesDefaultOpened = false;
    volatile boolean sesDefaultReady = false;
    String phoneTag = "tag";

    /**
     * The helper checkCard and ensureOpen send through; in this class only init sets it, to the
     * open UICC helper.
     */
    volatile SimChannel currentHelper;
    SimChannel smsHelper;
    SimChannel sesHelper;
    SimChannel sesDefaultHelper;
    SimChannel sesSystemHelper;
    /**
     * Cached per helper: ensureOpen replaces it when currentHelper has changed, and close drops
     * it.
     */
    private ChannelFlags channel;
    /**
     * Every logStep entry in order; guarded by its own lock because logStep runs both on callers'
     * threads and from checkCard.
     */
    private final ArrayList<String> steps = new ArrayList<>();

    /** Told once a channel opens or every path failed: (success, cardConnState, path or reason). */
    interface OpenResultCallback {
        void openResult(boolean success, int state, String msg);
    }

    /**
     * Replaced on every init call, so only the latest caller is told.
     */
    OpenResultCallback openCallback;

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     */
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

    /** Opens the channel: a UICC logical channel first, then the OMA helpers, which report to a CardConnectListener. */
    synchronized void init(Context ctx, OpenResultCallback callback) {
        // Keeps the application context when the platform gives one, else the context passed in.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        prefs = context.getSharedPreferences("SolvetecUKey_TmKey", Context.MODE_PRIVATE);
        openCallback = callback;
        // Already open with the applet found: the callback gets success with the current state and
        // nothing is reopened.
        if (hasCard && currentHelper != null && currentHelper.isOpen) {
            if (callback != null) {
                callback.openResult(true, cardConnState, "opened");
            }
            return;
        }
        // Releases helpers from an earlier attempt so every flag starts again from 0 or false.
        close();
        // SimChannel.AID is shared with the eID side; it is switched to AID_NXY while the helpers
        // here are built and restored in the finally block even if a constructor throws.
        String aid = SimChannel.AID;
        SimChannel.setAID(SimChannel.AID_NXY);
        try {
            UICCHelper uicc = new UICCHelper(context, null);
            if (uicc.isSupport() && uicc.open()) {
                logStep("UICC_OPEN_SUCCESS");
                currentHelper = uicc;
                isAdn = false;
                cardConnState = 1;
                // hasCard is true only when the SELECT returns 9000; otherwise the callback
                // reports failure with state 0.
                hasCard = checkCard();
                if (callback != null) {
                    callback.openResult(hasCard, hasCard ? 1 : 0, hasCard ? "UICC" : "no V-shield applet");
                }
                return;
            }
            logStep("UICC_OPEN_FAIL");
            // From here the result is asynchronous: the helpers report through the listener, and
            // init returns without calling the callback.
            final CardConnectListener listener = new CardConnectListener(this);
            // API 28 and later tries only the system helper; sesHelperFail is set at once because
            // SESHelper is not started on that path.
            if (sdkInt >= 28) {
                sesSystemHelper = new SESSystemHelper(context, omaCallback(listener, true));
                sesSystemHelper.initSimHelper();
                sesHelperFail = true;
            } else {
                // Below API 28 both helpers start; the default one is built with isDefault true so
                // its reports go to OmaDefaultOpenState.
                sesDefaultHelper = new SESDefaultHelper(context, omaCallback(listener, true), false);
                sesHelper = new SESHelper(context, omaCallback(listener, false));
                sesDefaultHelper.initSimHelper();
                sesHelper.initSimHelper();
            }
        } finally {
            SimChannel.setAID(aid);
        }
    }

    /**
     * Maps OperationCallback onto the listener: onResult and onResultWithFlag pass success through
     * (the flag is dropped), onError always reports failure.
     */
    private OperationCallback omaCallback(final CardConnectListener listener, final boolean isDefault) {
        return new OperationCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                report(success, msg);
            }

            @Override
            public void onResultWithFlag(boolean success, boolean flag, String msg) {
                report(success, msg);
            }

            @Override
            public void onError(boolean success, String msg) {
                report(false, msg);
            }

            private void report(boolean success, String msg) {
                if (isDefault) {
                    listener.OmaDefaultOpenState(success, msg);
                } else {
                    listener.OmaOpenState(success, msg);
                }
            }
        };
    }

    /** Whether the applet answers its select on the channel now in use. */
    boolean checkCard() {
        if (currentHelper == null) {
            return false;
        }
        try {
            String aid = SimChannel.AID_NXY;
            // SELECT by name: 00A40400, one length byte, then the AID; a 16-hex-character AID
            // gives length 8, written "08". follow is false, so a 61xx reply is not fetched and
            // fails the 9000 check.
            CardResponse r = new CardResponse(new ChannelFlags(currentHelper, cardConnState)
                    .transmit("00A40400" + String.format("%02X", aid.length() / 2) + aid, false));
            return r.isOk();
        } catch (IOException e) {
            logStep("checkCard:" + e.getMessage());
            return false;
        }
    }

    /**
     * Clears lastException, throws when no applet was found, and lets prepareTransmit throw when
     * the helper has closed since.
     */
    void ensureOpen() throws IOException {
        lastException = null;
        if (currentHelper == null || !hasCard) {
            throw new IOException("V-shield channel not open");
        }
        if (channel == null || channel.helper != currentHelper) {
            channel = new ChannelFlags(currentHelper, cardConnState);
        }
        channel.prepareTransmit();
    }

    /** One command to the applet; follow fetches chained replies. */
    CardResponse sendCommand(String command, boolean follow) throws IOException {
        TMKeyLog.d(TAG, "sendCommand>>>" + command);
        // follow true joins the data of 61xx chained replies into one reply before the status word
        // is split off.
        String reply = channel.transmit(command, follow);
        TMKeyLog.d(TAG, "sendCommand<<<" + reply);
        return new CardResponse(reply);
    }

    /** Runs a task on the card thread and waits for it; the reply, or null on an error or timeout. */
    CardResponse run(MyRunnable task) {
        synchronized (gate) {
            // Closed before submitting, so an open left by an earlier task cannot let block return
            // at once.
            gate.close();
            lastException = null;
            cardThread.execute(task);
            // On timeout the task keeps running on the card thread, and the next task queues
            // behind it.
            if (!gate.block(CARD_TIMEOUT)) {
                lastException = new IOException("card timeout");
                return null;
            }
            // A task that stored an error yields null; callers read the reason through lastError.
            return lastException != null ? null : response;
        }
    }

    void logStep(String step) {
        TMKeyLog.d(TAG, step);
        synchronized (steps) {
            steps.add(step);
        }
    }

    String lastError() {
        // Empty string when no error is stored.
        return lastException != null ? lastException.getMessage() : "";
    }

    synchronized void close() {
        for (SimChannel h : new SimChannel[]{currentHelper, smsHelper, sesHelper, sesDefaultHelper, sesSystemHelper}) {
            if (h != null) {
                h.close();
            }
        }
        // After the helpers are closed every reference and flag is reset, so init and hasCard see
        // a closed channel.
        currentHelper = smsHelper = sesHelper = sesDefaultHelper = sesSystemHelper = null;
        channel = null;
        hasCard = false;
        isAdn = true;
        cardConnState = 0;
        omaOpened = omaCallbackSent = false;
        sesHelperFail = sesHelperOpened = sesHelperReady = false;
        sesDefaultHelperFail = sesDefaultOpened = sesDefaultReady = false;
    }
}
