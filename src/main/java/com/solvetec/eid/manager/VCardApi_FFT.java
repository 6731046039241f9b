/*
 * Presents the SIM eID applet through one singleton. openChannel posts a CardOpenTask with a fresh
 * AppConfig and blocks for up to 15 seconds until the task opens a ConditionVariable. It then
 * reads channelOpened and returns the channel list that TmKeyManager gathered. Every card call
 * goes through transmit, which takes the helper for the channel type, turns helper failures and
 * exceptions into error Results and stores their text in errorInfo. command builds the CLA 80
 * header, so the named operations differ only in INS, P1, P2 and data. The COS update path selects
 * the applet for its FCI, sends it to a server, and runs the returned commands in order.
 */
package com.solvetec.eid.manager;

import android.content.Context;
import android.os.ConditionVariable;

import com.solvetec.eid.annota.VCardMethod;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.api.IVCardApiInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;
import com.solvetec.eid.http.interf.ECardHttpPostIntef;
import com.solvetec.eid.http.interf.ECardHttpResCallBack;
import com.solvetec.eid.interf.BIPTransNetCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.bip.BIPManager;
import com.solvetec.eid.simchannel.imp.UICCHelper;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;

/**
 * The SIM eID card API: opens the channel to an applet (TmKeyManager picks the transport) and
 * exchanges APDUs with it. EIDCardOMAManager calls the card operations by their @VCardMethod name,
 * each taking the channel (and the APDU data it was given) and answering the card's reply hex,
 * status word included, in Result.getMessage(). Each operation is one applet command, CLA 80 and
 * the INS/P1/P2 listed at the operation; a reply status other than 9000 is a failure whose state
 * code is the status word.
 */
public class VCardApi_FFT implements IVCardApiInterface {
    private static final String TAG = "VCardApi_FFT";
    private static final String SDK_VERSION = "eID-SIM 1.0.0";
    /**
     * Upper bound in milliseconds that openChannel blocks the caller; a transport that never
     * signals gives an empty channel list after 15 seconds.
     */
    private static final long OPEN_TIMEOUT = 15000;
    private static volatile VCardApi_FFT instance;

    /**
     * The application context is kept whenever one exists, because this singleton outlives any
     * caller.
     */
    private final Context context;
    /** Why the last openChannel found no channel. */
    public String openChannelErrorMsg = "";
    private boolean dataNeedEnc = false;
    private boolean needVerify = false;
    /**
     * The command data verifyPin sends. While it is empty or null, verifyPin sends the header
     * followed by the single byte 00.
     */
    private String verifyInfo = "";
    /**
     * Holds the last failure text. openChannel and transmit failures overwrite it, and successes
     * leave it as it was, so getErrorInfo can report an earlier error.
     */
    private String errorInfo = "";

    private VCardApi_FFT(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is stored; later calls ignore their argument and get the
     * same instance.
     */
    public static VCardApi_FFT getInstance(Context context) {
        if (instance == null) {
            synchronized (VCardApi_FFT.class) {
                if (instance == null) {
                    instance = new VCardApi_FFT(context);
                }
            }
        }
        return instance;
    }

    public static void setSDKLogState(boolean isLogOpen) {
        TMKeyLog.setPrintLog(isLogOpen);
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /** Whether command data is sent SM4-protected; kept for the transports that encrypt. */
    public void setDataNeedEnc(boolean isNeedEnc) {
        dataNeedEnc = isNeedEnc;
    }

    /** Sets whether the channel checks replies, and the check value (a PIN or card code) it uses. */
    public void setIsNeedVerify(boolean verify, String pinInfo) {
        needVerify = verify;
        verifyInfo = pinInfo;
        // Only the helper active at this moment hears the new flag; with no open channel, only the
        // local fields change.
        SimChannel helper = TmKeyManager.getInstance().simHelper;
        if (helper != null) {
            helper.setIsNeedVerify(verify);
        }
    }

    public void setBipBindParam(int bindType, String bindData) {
        BIPManager.getInstance(context).setSessionType(bindType);
        BIPManager.getInstance(context).setSessionKey(bindData);
    }

    public void setBipEnvType(int bipEnvType) {
        BIPManager.getInstance(context).setMode(bipEnvType);
    }

    public void setBipKeyParam(String appKey, String appSecret) {
        // The app id is also kept in AppConfig, which appends it to messages as "msg&&&appId".
        AppConfig.appId = appKey;
        BIPManager.getInstance(context).setAppId(appKey).setAppSecret(appSecret);
    }

    public void setBipTransCallback(BIPTransNetCallback callback) {
        // A non-null callback sets AppConfig.isBip, so a later TmKeyManager.init also opens the
        // BIP helper; null turns BIP off. Call this before openChannel.
        AppConfig.isBip = callback != null;
        BIPManager.getInstance(context).setTransNetCallback(callback);
    }

    // ---- channel ----

    @Override
    public UICCState checkUICCState() {
        // Answers UICCHelper's static state as it stands; this call does not probe the card.
        return UICCHelper.uicc_support_state;
    }

    /** Opens a channel to the applet aid, waiting for the transport; the channels that work. */
    @Override
    public ArrayList<ChannelType> openChannel(String aid) {
        TmKeyManager manager = TmKeyManager.getInstance();
        // The same applet is already open with a live helper, so the known channels are returned
        // without reopening or waiting.
        if (aid.equalsIgnoreCase(SimChannel.AID) && manager.hasCard && manager.simHelper != null) {
            return manager.getChannels();
        }
        // A different AID closes every helper and clears TmKeyManager's state first, so the new
        // applet is selected on fresh channels. The comparison uses the old AID because setAID
        // comes after.
        if (!aid.equalsIgnoreCase(SimChannel.AID)) {
            manager.resetChannel(true);
        }
        // The AID is set before the task is posted because TmKeyManager opens and selects the
        // applet named by SimChannel.AID.
        SimChannel.setAID(aid);
        AppConfig config = new AppConfig(context, 0, 0);
        ConditionVariable opened = new ConditionVariable();
        // The task runs on the scheduled executor while this thread waits, so openChannel blocks
        // its caller for up to OPEN_TIMEOUT.
        AppExecutors.getAppExecutors().postScheduledExecutorThread(new CardOpenTask(config, opened));
        // A timeout (block returns false) and a signal with channelOpened still false both end in
        // an empty list.
        if (!opened.block(OPEN_TIMEOUT) || !config.channelOpened) {
            // TmKeyManager's last recorded helper error is preferred, and the generic "no usable
            // channel" text is used only when none was recorded. That record is not cleared here,
            // so it may come from an earlier attempt.
            openChannelErrorMsg = TmKeyManager.getLastError().isEmpty() ? "未找到可用通信通道" : TmKeyManager.getLastError();
            errorInfo = openChannelErrorMsg;
            return new ArrayList<>();
        }
        openChannelErrorMsg = "";
        return manager.getChannels();
    }

    @Override
    public ArrayList<ChannelType> getChannelType() {
        return TmKeyManager.getInstance().getChannels();
    }

    @Override
    public void closeChannel() {
        // Only the active helper is closed. TmKeyManager keeps simHelper, hasCard and the channel
        // list, unlike releaseChannel, which resets all of them.
        SimChannel helper = TmKeyManager.getInstance().simHelper;
        if (helper != null) {
            helper.close();
        }
    }

    @Override
    public void releaseChannel() {
        TmKeyManager.getInstance().resetChannel(true);
    }

    @Override
    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public byte[] getOpenChannelResponse(ChannelType channelType) {
        // getHelper falls back to the active helper when no helper is registered for this type, so
        // a null result means no channel at all.
        SimChannel helper = TmKeyManager.getInstance().getHelper(channelType);
        return helper == null ? null : helper.getSelectResponse();
    }

    /** Selects the eID applet again and answers its FCI (hex, status word included). */
    public Result selectForFCI() {
        // Returns at once when the eID applet is already open; otherwise it may block for up to 15
        // seconds.
        ArrayList<ChannelType> channels = openChannel(SimChannel.AID);
        if (channels.isEmpty()) {
            return new Result(false, "0001", openChannelErrorMsg);
        }
        String aid = SimChannel.AID;
        // Select by AID: 00A40400, then Lc as the AID's byte count, then the AID (16 hex
        // characters give a count of 8). needOk is false, so a non-9000 select still succeeds and
        // carries the card's reply.
        return transmit(channels.get(0), "00A40400" + FCharUtils.int2HexStr(aid.length() / 2) + aid, false);
    }

    // ---- raw APDUs ----

    @Override
    public Result sendApdu(ChannelType channelType, byte[] apdu) {
        return sendApdu(channelType, apdu, EIDCardOMAManager.TAR_MODEL_EID);
    }

    /** Sends an APDU to the eID applet (EID, CREATE_EID) or to the card manager applet (NXY). */
    public Result sendApdu(ChannelType channelType, byte[] apdu, int tarModel) {
        if (apdu == null) {
            return new Result(false, "0003", "发送指令数据格式错误");
        }
        // needOk is false, so any status the card returns counts as success, and the caller must
        // check the trailing status word.
        return transmit(channelType, FCharUtils.bytesToHexStr(apdu), false);
    }

    /** Sends one hex command; the reply must end with 9000. */
    public Result transferSingleCmd(ChannelType channelType, String cmd) {
        return transmit(channelType, cmd, true);
    }

    /** Sends one hex command wrapped as the applet's 00F0 envelope command. */
    public Result transferOneCmd00F0(ChannelType channelType, String cmd, int tarModel) {
        if (cmd == null) {
            return new Result(false, "0003", "指令数据为空");
        }
        // cmd becomes the data of a 00F00000 command, with Lc taken from its byte count (hex
        // length / 2) through len2HexStr; the reply must end in 9000.
        return transmit(channelType, "00F00000" + FCharUtils.len2HexStr(cmd.length() / 2) + cmd, true);
    }

    private Result transmit(ChannelType channelType, String apdu, boolean needOk) {
        SimChannel helper = TmKeyManager.getInstance().getHelper(channelType);
        // State codes used here: 0001 for no channel, 0002 for an exception, 0003 for bad input,
        // and a card status word for a rejected command.
        if (helper == null) {
            return new Result(false, "0001", "未找到可用通信通道");
        }
        try {
            Result r = helper.transmitHexData(apdu);
            // The helper's own failure Result is returned unchanged, and its text is kept for
            // getErrorInfo.
            if (!r.isFlag()) {
                errorInfo = r.getMessage();
                return r;
            }
            // Upper-casing lets the 9000 suffix check match a lowercase reply, and a null reply
            // becomes empty.
            String reply = r.getMessage() == null ? "" : r.getMessage().toUpperCase();
            if (needOk && !reply.endsWith("9000")) {
                // The status word is the last four characters; for reply "6A82" the Result is
                // (false, "6A82", "6A82"), and a reply shorter than four characters is used whole.
                String sw = reply.length() >= 4 ? reply.substring(reply.length() - 4) : reply;
                return new Result(false, sw, reply);
            }
            // On success the message keeps the full reply with its 9000, and the state code is
            // 0000.
            return new Result(true, "0000", reply);
        } catch (Exception e) {
            TMKeyLog.e(TAG, "transmit:" + e);
            errorInfo = String.valueOf(e.getMessage());
            return new Result(false, "0002", "指令交互异常:" + e.getMessage());
        }
    }

    /** One applet command: CLA 80, ins, p1, p2 and the data (hex) as Lc-data. */
    private Result command(ChannelType ct, int ins, int p1, int p2, String data) {
        // Empty or null data sends the header followed by the single byte 00. For data "A1B2C3"
        // the body is len2HexStr(3) followed by "A1B2C3".
        String body = data == null || data.isEmpty() ? "00" : FCharUtils.len2HexStr(data.length() / 2) + data;
        // needOk is true, so every applet operation fails unless the card answers 9000.
        return transmit(ct, "80" + FCharUtils.int2HexStr(ins) + FCharUtils.int2HexStr(p1) + FCharUtils.int2HexStr(p2) + body, true);
    }

    private Result command(ChannelType ct, int ins, int p1, int p2, byte[] data) {
        // Null byte data is sent like empty data, as the single 00 byte.
        return command(ct, ins, p1, p2, data == null ? "" : FCharUtils.bytesToHexStr(data));
    }

    // ---- the applet's operations, called by name ----

    @VCardMethod(name = "checkEidCardInfo")
    public Result checkEidCardInfo(ChannelType ct) {
        return command(ct, 0x10, 0x00, 0x00, "");
    }

    @VCardMethod(name = "getEidCardInfo")
    public Result getEidCardInfo(ChannelType ct) {
        return command(ct, 0x10, 0x01, 0x00, "");
    }

    @VCardMethod(name = "getUpdateEidCardInfo")
    public Result getUpdateEidCardInfo(ChannelType ct) {
        return command(ct, 0x10, 0x02, 0x00, "");
    }

    @VCardMethod(name = "getUpdateEidCardInfoStand")
    public Result getUpdateEidCardInfoStand(ChannelType ct) {
        return command(ct, 0x10, 0x03, 0x00, "");
    }

    @VCardMethod(name = "checkUpdateEidCardModel")
    public Result checkUpdateEidCardModel(ChannelType ct) {
        return command(ct, 0x10, 0x04, 0x00, "");
    }

    @VCardMethod(name = "getEidCarrier")
    public Result getEidCarrier(ChannelType ct) {
        // On success the reply ends in 9000, so at least four characters are present and the cut
        // is safe.
        Result r = command(ct, 0x12, 0x00, 0x00, "");
        if (r.isFlag()) {
            String msg = r.getMessage();
            // The status word is stripped for the carrier id, so reply "1234569000" gives
            // idcarrier "123456", and the message keeps the full reply.
            r.setIdcarrier(msg.substring(0, msg.length() - 4));
        }
        return r;
    }

    @VCardMethod(name = "getCardEidSN")
    public Result getCardEidSN(ChannelType ct) {
        return command(ct, 0x12, 0x01, 0x00, "");
    }

    @VCardMethod(name = "getEidCertValidData")
    public Result getEidCertValidData(ChannelType ct) {
        return command(ct, 0x12, 0x02, 0x00, "");
    }

    @VCardMethod(name = "readEidCardPwdInfo")
    public Result readEidCardPwdInfo(ChannelType ct) {
        return command(ct, 0x12, 0x03, 0x00, "");
    }

    @VCardMethod(name = "isSupportOpen")
    public Result isSupportOpen(ChannelType ct) {
        return command(ct, 0x14, 0x00, 0x00, "");
    }

    @VCardMethod(name = "isSupportKeyBoard")
    public Result isSupportKeyBoard(ChannelType ct) {
        return command(ct, 0x14, 0x01, 0x00, "");
    }

    @VCardMethod(name = "isSupportUseEcard")
    public Result isSupportUseEcard(ChannelType ct) {
        return command(ct, 0x14, 0x02, 0x00, "");
    }

    @VCardMethod(name = "isSupportUpdateEidCos")
    public Result isSupportUpdateEidCos(ChannelType ct) {
        return command(ct, 0x14, 0x03, 0x00, "");
    }

    @VCardMethod(name = "checkIsSupportEidFun")
    public Result checkIsSupportEidFun(ChannelType ct) {
        return command(ct, 0x14, 0x04, 0x00, "");
    }

    @VCardMethod(name = "checkFingerSupport")
    public Result checkFingerSupportResult(ChannelType ct) {
        return command(ct, 0x14, 0x05, 0x00, "");
    }

    @VCardMethod(name = "checkSecondaryCard")
    public Result checkSecondaryCard(ChannelType ct) {
        return command(ct, 0x14, 0x06, 0x00, "");
    }

    @VCardMethod(name = "checkHasEidFileSys")
    public Result checkHasEidFileSys(ChannelType ct) {
        return command(ct, 0x16, 0x00, 0x00, "");
    }

    @VCardMethod(name = "checkHasEidFileParam")
    public Result checkHasEidFileParam(ChannelType ct) {
        return command(ct, 0x16, 0x01, 0x00, "");
    }

    @VCardMethod(name = "createEidFile")
    public Result createEidFile(ChannelType ct) {
        return command(ct, 0x16, 0x02, 0x00, "");
    }

    @VCardMethod(name = "deleteEidFile")
    public Result deleteEidFile(ChannelType ct) {
        return command(ct, 0x16, 0x03, 0x00, "");
    }

    @VCardMethod(name = "closeEidStatus")
    public Result closeEidStatus(ChannelType ct) {
        return command(ct, 0x16, 0x04, 0x00, "");
    }

    @VCardMethod(name = "startInitEidCard")
    public Result startInitEidCard(ChannelType ct) {
        return command(ct, 0x18, 0x00, 0x00, "");
    }

    @VCardMethod(name = "writeEidCard")
    public Result writeEidCard(ChannelType ct, byte[] data) {
        return command(ct, 0x18, 0x01, 0x00, data);
    }

    @VCardMethod(name = "updateEidCertEvi")
    public Result updateEidCertEvi(ChannelType ct, byte[] data) {
        return command(ct, 0x18, 0x02, 0x00, data);
    }

    @VCardMethod(name = "updateEidCertEviStand")
    public Result updateEidCertEviStand(ChannelType ct, byte[] data) {
        return command(ct, 0x18, 0x03, 0x00, data);
    }

    @VCardMethod(name = "verifyPin")
    public Result verifyPin(ChannelType ct) {
        // Sends whatever setIsNeedVerify last stored, so call that first when the PIN must go with
        // this command.
        return command(ct, 0x20, 0x00, 0x00, verifyInfo);
    }

    @VCardMethod(name = "changePin")
    public Result changePin(ChannelType ct) {
        return command(ct, 0x24, 0x00, 0x00, "");
    }

    @VCardMethod(name = "checkResetPIN")
    public Result checkResetPIN(ChannelType ct) {
        return command(ct, 0x2C, 0x00, 0x00, "");
    }

    @VCardMethod(name = "resetPIN")
    public Result resetPIN(ChannelType ct, byte[] data) {
        return command(ct, 0x2C, 0x01, 0x00, data);
    }

    @VCardMethod(name = "getFingerRandom")
    @Override
    public Result getFingerRandom(ChannelType ct) {
        return command(ct, 0x30, 0x00, 0x00, "");
    }

    // ---- fingerprint, keyboard, secondary card ----

    @Override
    public boolean checkFingerSupport(ChannelType ct) {
        // Only the flag is kept, and any non-9000 reply or channel error reads as unsupported.
        return checkFingerSupportResult(ct).isFlag();
    }

    @Override
    public Result verifyFinger(ChannelType ct, int verifyResult, byte[] signArray) {
        // The verify result becomes P2; for example, 1 is sent as P2 01 with the signature as
        // data.
        return command(ct, 0x30, 0x01, verifyResult, signArray);
    }

    public Result verifyFingerPin(ChannelType ct) {
        return command(ct, 0x30, 0x02, 0x00, "");
    }

    @Override
    public Result setFingerPubKey(ChannelType ct, int keyIndex, byte[] publicKey, byte[] keySign) {
        // keyIndex becomes P2, and the data is the public key's hex followed directly by the
        // signature's hex, with no separator or length between them.
        return command(ct, 0x30, 0x03, keyIndex, FCharUtils.bytesToHexStr(publicKey) + FCharUtils.bytesToHexStr(keySign));
    }

    /** The keyboard random and the card's SM2 public key, for the given command header. */
    public Result getPwdKeyboardRandomNum(String header) {
        // The channel list is read as it stands without opening a channel, so this needs an
        // earlier successful openChannel.
        ArrayList<ChannelType> channels = getChannelType();
        if (channels.isEmpty()) {
            return new Result(false, "0001", "未找到可用通信通道");
        }
        // The caller supplies the whole command header, and 00 is appended. needOk is false, so a
        // non-9000 reply still succeeds and must be checked by the caller.
        return transmit(channels.get(0), header + "00", false);
    }

    /** Sends the keyboard-encrypted PIN for a sign or PIN reset; answers the card's prompt data. */
    public Result keyboardSignOrResetPin(ChannelType ct, String cmdData) {
        return command(ct, 0x22, 0x00, 0x00, cmdData);
    }

    /** Confirms a sign (type KEYBOARD_SIGN) or PIN reset (KEYBOARD_RESET_PIN) with the PIN. */
    public Result keyboardSignOrResetPinConfirm(ChannelType ct, String pin, int type) {
        // The operation type, KEYBOARD_SIGN or KEYBOARD_RESET_PIN, goes in P2, and the PIN goes as
        // the data.
        return command(ct, 0x22, 0x01, type, pin);
    }

    public Result openSecondaryCard(ChannelType ct, boolean isOpen) {
        // P2 is 1 to open the secondary card and 0 to close it.
        return command(ct, 0x14, 0x07, isOpen ? 1 : 0, "");
    }

    /** Decrypts an eID distributed by SMS. */
    public Result deEncDistributedEid(ChannelType ct, String smsInfo) {
        return command(ct, 0x1A, 0x00, 0x00, smsInfo);
    }

    // ---- card COS update ----

    /** Asks the COS server at url for the update commands of this card and sends them. */
    public void checkCardCosUpdate(final ChannelType ct, String url, final IEIDCardAPIInterface.ResultCallback callback) {
        // Runs on the caller's thread and may block while the channel opens; a failed select
        // reports "stateCode:message" with code -1.
        Result fci = selectForFCI();
        if (!fci.isFlag()) {
            callback.onResult(-1, fci.getStateCode() + ":" + fci.getMessage());
            return;
        }
        com.solvetec.eid.http.bean.AuthRequestParams params = new com.solvetec.eid.http.bean.AuthRequestParams();
        // The FCI is sent as the reply hex with its status word included.
        params.putParam("fci", fci.getMessage());
        com.solvetec.eid.http.utils.HttpUtil.getInstance().httpPost(params, new com.solvetec.eid.http.interf.OnResultListener() {
            @Override
            public void onResult(Object data) {
                // HttpUtil delivers this on the main thread, so the COS commands are exchanged
                // with the card on the main thread.
                runCosCommands(ct, String.valueOf(data), callback);
            }

            @Override
            public void onError(com.solvetec.eid.http.exception.AuthError error) {
                callback.onResult(-1, error.getCode() + ":" + error.getMessage());
            }
        }, url);
    }

    /** As above, with the host posting the request through postIntef. */
    public void checkCardCosUpdate(final ChannelType ct, ECardHttpPostIntef postIntef, final IEIDCardAPIInterface.ResultCallback callback) {
        Result fci = selectForFCI();
        if (!fci.isFlag()) {
            callback.onResult(-1, fci.getStateCode() + ":" + fci.getMessage());
            return;
        }
        // The JSON is built by concatenation; the FCI is hex text and needs no escaping.
        postIntef.eidPost("{\"fci\":\"" + fci.getMessage() + "\"}", new ECardHttpResCallBack() {
            @Override
            public void onResult(boolean success, String data) {
                if (success) {
                    runCosCommands(ct, data, callback);
                } else {
                    callback.onResult(-1, data);
                }
            }
        });
    }

    /** The server's answer lists commands (hex) separated by commas; each must answer 9000. */
    private void runCosCommands(ChannelType ct, String commands, IEIDCardAPIInterface.ResultCallback callback) {
        String last = "";
        // Blanks around each command are trimmed and empty entries skipped: "A1, ,B2" sends A1 and
        // then B2.
        for (String cmd : commands.split(",")) {
            cmd = cmd.trim();
            if (cmd.isEmpty()) {
                continue;
            }
            Result r = transferSingleCmd(ct, cmd);
            // The first command without 9000 stops the run and reports "stateCode:message", so the
            // commands after it are not sent.
            if (!r.isFlag()) {
                callback.onResult(-1, r.getStateCode() + ":" + r.getMessage());
                return;
            }
            last = r.getMessage();
        }
        // Reports the last command's reply, which ends in 9000; an answer with no commands reports
        // code 0 with an empty string.
        callback.onResult(0, last);
    }
}
