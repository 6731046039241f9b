package com.solvetec.eid.manager;

import android.content.Context;
import android.os.ConditionVariable;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;

/**
 * The SDK's session settings (static: transport choice, the keyboard's random and SM2 public key,
 * the eID session data) and, per instance, one command exchange with the card through the
 * TmKeyManager's active channel, for the tasks that wait on its conditions.
 */
public class AppConfig {
    private static final String TAG = "SampleCard_SIMBaseManager";

    /** App id sent to the BIP server and appended to messages ("msg&&&appId"). */
    public static String appId = "";
    /** Transport flags: BIP or SMS in place of the ADN phone book; OMA first when both answer. */
    public static boolean isBip = false;
    public static boolean isSms = false;
    public static boolean omaPreferred = true;
    /** Data cached from the last transport, cleared when OMA becomes the channel. */
    public static String cachedData = "";
    /** Tags that mark the APDU reply inside a BIP server answer (plain and ANSI form). */
    public static String respTag = "RESP:";
    public static String ansiRespTag = "ANSIRESP:";
    /** The applet's select reply (hex) when the channel opened with an FCI. */
    public static String selectResponseHex = "";
    /**
     * Send APDUs to the UICC exactly as given, without splitting off Le (on: the UICC helper's own
     * select, 00A40400, and the eID commands go as they are; off: only DC/B2 record commands pass).
     */
    public static boolean transmitRawApdu = true;

    private static String pwdRandom = "";
    private static String publicKey = "";
    private static String transData = "";
    private static String eid = "";

    public static synchronized String getPwdRandom() {
        return pwdRandom;
    }

    public static synchronized void savePwdRandom(String random) {
        pwdRandom = random == null ? "" : random;
    }

    public static void saveRandom(String random) {
        savePwdRandom(random);
    }

    public static synchronized String getPublicKey() {
        return publicKey;
    }

    public static synchronized void savePublicKey(String key) {
        publicKey = key == null ? "" : key;
    }

    /** The card's SM2 key that encrypts PINs typed on the keyboard. */
    public static String getSm2PwdPKey() {
        return getPublicKey();
    }

    public static synchronized void setTransData(String data) {
        transData = data;
    }

    public static synchronized String getTransData() {
        return transData;
    }

    public static synchronized void setEid(String value) {
        eid = value;
    }

    public static synchronized String getEid() {
        return eid;
    }

    /** Forgets the keyboard random, key and session data after a PIN operation. */
    public static synchronized void clearSession() {
        pwdRandom = "";
        publicKey = "";
        transData = "";
        eid = "";
    }

    // one command exchange
    public Context context;
    public int initMode;
    public int initOptions;
    public volatile boolean channelOpened;
    public final ConditionVariable commandCondition = new ConditionVariable();
    public final ConditionVariable responseCondition = new ConditionVariable();
    public volatile String pendingCommand;
    public volatile String eidResponseData;
    public volatile String responseData;
    public volatile Exception lastException;

    public AppConfig(Context context, int initMode, int initOptions) {
        this.context = context;
        this.initMode = initMode;
        this.initOptions = initOptions;
    }

    private SimChannel channel() throws IOException {
        SimChannel helper = TmKeyManager.getInstance().simHelper;
        if (helper == null) {
            throw new IOException("no card channel");
        }
        return helper;
    }

    /** Sends a hex APDU (Le given as length) and returns the reply hex with its status word. */
    public String sendCommand(String command, int length) throws IOException {
        String apdu = command + (length > 0 ? String.format("%02X", length & 0xff) : "");
        Result result = channel().transmitHexData(apdu);
        TMKeyLog.d(TAG, "sendCommand>>>" + apdu + ">>>" + result.getMessage());
        if (!result.isFlag()) {
            throw new IOException(result.getMessage());
        }
        return result.getMessage();
    }

    /** Sends a hex command; type 1 asks for the reply data, other types only for the status. */
    public String transmitCommand(String command, boolean waitReply, int type) throws IOException {
        Result result = channel().transmitHexData(command);
        if (!result.isFlag()) {
            throw new IOException(result.getMessage());
        }
        String reply = result.getMessage();
        return waitReply || reply == null || reply.length() < 4 ? reply : reply.substring(reply.length() - 4);
    }

    /** Over a UICC logical channel the reply comes with the command, so no fetch is needed. */
    public boolean needUiccQuickModel() {
        return TmKeyManager.getInstance().cardConnState == 1;
    }

    /** The reply already held by the UICC channel for the last command. */
    public String getQuickResponse(int type, boolean withStatus) {
        String reply = responseData == null ? "" : responseData;
        return withStatus || reply.length() < 4 ? reply : reply.substring(0, reply.length() - 4);
    }
}
