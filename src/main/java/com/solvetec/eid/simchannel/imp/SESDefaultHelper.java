/*
 * Opens a logical channel to the SimChannel.AID applet over the platform Open Mobile API and sends
 * APDUs on it. initSimHelper binds an SEService. Once the service connects, open() picks the first
 * reader whose name starts with "SIM" and that has a card present, opens a session and the
 * channel, and keeps the select response. The outcome goes to callback.onResultWithFlag together
 * with isInterface(). transmitData reopens the channel on demand and returns the response as hex
 * in a Result. The session, channel and open flag are shared state, guarded by the object's lock
 * in open and close.
 */
package com.solvetec.eid.simchannel.imp;

import android.content.ContentValues;
import android.content.Context;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.manager.TmKeyManager;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * OMA channel to the applet through the platform's Open Mobile API (android.se.omapi.SEService):
 * the first SIM reader with a card present, a session, and a logical channel to SimChannel.AID.
 * initSimHelper connects and reports through callback.onResultWithFlag(ok, isInterface, msg).
 */
public class SESDefaultHelper extends SimChannel {
    private static final String TAG = "SampleCard_SESDefaultHelper";
    protected final Context mContext;
    protected final OperationCallback callback;
    protected final boolean system;
    private SEService seService;
    private Session session;
    private Channel channel;
    private byte[] selectResponse;
    /**
     * Counts initSimHelper calls not yet matched by deleteInitSeCount; it never goes below zero.
     */
    private int initSeCount = 0;

    public SESDefaultHelper(Context context, OperationCallback callback, boolean system) {
        this.mContext = context;
        this.callback = callback;
        this.system = system;
    }

    /** Whether this helper reaches the service through its interface (SESHelper) or directly. */
    protected boolean isInterface() {
        // SESHelper overrides this to report true; the flag is passed through to
        // callback.onResultWithFlag.
        return false;
    }

    public synchronized void deleteInitSeCount() {
        if (initSeCount > 0) {
            initSeCount--;
        }
    }

    public synchronized int getInitSeCount() {
        return initSeCount;
    }

    @Override
    public SimChannel initSimHelper() {
        synchronized (this) {
            initSeCount++;
        }
        try {
            // Runs the connected callback directly on whatever thread the service uses to deliver
            // it, with no hand-off.
            Executor direct = new Executor() {
                @Override
                public void execute(Runnable r) {
                    r.run();
                }
            };
            seService = new SEService(mContext, direct, new SEService.OnConnectedListener() {
                @Override
                public void onConnected() {
                    boolean ok = open();
                    callback.onResultWithFlag(ok, isInterface(), ok ? "OMA" : TmKeyManager.getLastError());
                }
            });
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as a missing class, so the caller still
            // gets one callback, with ok false, reported at once.
            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "SEService:" + e);
            callback.onResultWithFlag(false, isInterface(), "SEService:" + e.getMessage());
        }
        return this;
    }

    @Override
    public synchronized boolean open() {
        // When a channel is already open it is reused, so repeated transmits do not reopen it.
        if (isOpen && channel != null && channel.isOpen()) {
            return true;
        }
        // The service reports not connected until onConnected has fired, so calls made before then
        // fail with a recorded error.
        if (seService == null || !seService.isConnected()) {
            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "OMA服务未连接");
            return false;
        }
        try {
            for (Reader reader : seService.getReaders()) {
                // Skips readers not named SIM and slots without a card. The first reader that
                // yields a channel wins.
                if (!reader.getName().startsWith("SIM") || !reader.isSecureElementPresent()) {
                    continue;
                }
                session = reader.openSession();
                channel = session.openLogicalChannel(FCharUtils.hexString2ByteArray(AID));
                // A null channel means the applet could not be selected on this reader, so the
                // loop moves on to the next SIM reader.
                if (channel != null) {
                    selectResponse = channel.getSelectResponse();
                    isOpen = true;
                    return true;
                }
            }
            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "OMA未找到可用SIM卡应用");
        } catch (Exception e) {
            TmKeyManager.recordError(Thread.currentThread().getStackTrace(), "OMA打开通道异常-->" + e);
        }
        return false;
    }

    @Override
    public synchronized boolean close() {
        // The channel is closed before its session, and both are nulled so the next open()
        // searches the readers again.
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (session != null) {
            session.close();
            session = null;
        }
        isOpen = false;
        return true;
    }

    @Override
    public Result transmitData(byte[] commandApdu) throws IOException {
        // Result codes: 0003 when there is no command, 0001 when no channel can be opened, and
        // 0000 with the hex response on success.
        if (commandApdu == null) {
            return new Result(false, "0003", "发送指令数据格式错误");
        }
        if (!open()) {
            return new Result(false, "0001", TmKeyManager.getLastError());
        }
        // The response bytes include the status word, and their hex string becomes the Result's
        // data whatever that status is.
        byte[] resp = channel.transmit(commandApdu);
        TMKeyLog.d(TAG, "transmit>>>" + FCharUtils.bytesToHexStr(commandApdu) + ">>>" + FCharUtils.bytesToHexStr(resp));
        return new Result(true, "0000", FCharUtils.bytesToHexStr(resp));
    }

    @Override
    public Result transmitHexData(String commandApdu) throws IOException {
        return transmitData(FCharUtils.hexString2ByteArray(commandApdu));
    }

    @Override
    public byte[] getSelectResponse() {
        return selectResponse;
    }

    @Override
    public ContentValues getContentValues(String queryUri) {
        return null;
    }

    @Override
    public boolean insetContentValues(List<ContentValues> contentValuesList) {
        return false;
    }

    @Override
    public boolean isSupport() {
        // The android.se.omapi classes exist from API 28 on.
        return android.os.Build.VERSION.SDK_INT >= 28;
    }

    @Override
    public List<String> receiveData(int waittingSmsCount) {
        // This channel has no queued messages, so it always returns an empty list.
        return new ArrayList<>();
    }
}
