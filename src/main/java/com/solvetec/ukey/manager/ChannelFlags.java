package com.solvetec.ukey.manager;

import android.os.ConditionVariable;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.manager.AppConfig;
import com.solvetec.eid.simchannel.SimChannel;

import java.io.IOException;

/**
 * The channel in use to the V-shield applet and its transmit step. Static flags describe the card
 * and path found: cardVersion (hex, from the card info), sms / smsCenter (the phone-book path
 * goes by SMS or SMS-centre). A reply ending in 61xx is fetched with "B1C00000xx".
 */
class ChannelFlags {
    static volatile String cardVersion = "01";
    static volatile boolean sms = false;
    static volatile boolean smsCenter = false;

    /** TmKeyManager.cardConnState of the channel. */
    int channelType;
    SimChannel helper;
    String responseData;
    IOException transmitException;
    final ConditionVariable transmitLock = new ConditionVariable();

    ChannelFlags(SimChannel helper, int channelType) {
        this.helper = helper;
        this.channelType = channelType;
    }

    void prepareTransmit() throws IOException {
        transmitException = null;
        if (helper == null || !helper.isOpen) {
            throw new IOException("channel not open");
        }
    }

    /** Sends one command; with follow, chained replies (61xx) are fetched and joined. */
    String transmit(String command, boolean follow) throws IOException {
        Result r;
        // The UICC helper sends raw APDUs only in raw mode; the V-shield applet takes them raw
        // whatever the eID side has set.
        synchronized (AppConfig.class) {
            boolean raw = AppConfig.transmitRawApdu;
            AppConfig.transmitRawApdu = true;
            try {
                r = helper.transmitHexData(command);
            } finally {
                AppConfig.transmitRawApdu = raw;
            }
        }
        if (r == null || !r.isFlag() || r.getMessage() == null) {
            throw new IOException(r == null ? "no reply" : r.getMessage());
        }
        String reply = r.getMessage().toUpperCase();
        StringBuilder data = new StringBuilder();
        while (follow && reply.length() >= 4 && reply.substring(reply.length() - 4).startsWith("61")) {
            data.append(reply, 0, reply.length() - 4);
            ModelLoadTask fetch = new ModelLoadTask(this, reply.substring(reply.length() - 2));
            transmitLock.close();
            fetch.run();
            if (transmitException != null) {
                throw transmitException;
            }
            reply = responseData;
        }
        return data + reply;
    }

    /** Whether the UICC channel wants its reply fetched in one step (never on this path). */
    boolean needUICCQuickModel() {
        return false;
    }

    String transmitQuickModel(boolean follow) throws IOException {
        return transmit("B1C0000000", follow);
    }
}
