/*
 * Writes EID parameters to a smart card through a fixed sequence of card commands, each paired
 * with a server request. writeEidPara is the entry point. It selects a file on the card and
 * gathers the ATR and two card numbers. Then, for each parameter type, it fetches a card random,
 * asks the server for encrypted parameter data through getEidPara, and sends the decrypted data
 * after a command header. It stops at the first failure and reports a message tagged with a step
 * code to the DataCallBack. getEidPara and checkCosVersion post their HTTP call to a background
 * executor and block the caller on a shared ConditionVariable for up to 30 seconds, with the
 * outcome carried back in the shared mEidParaResult field, while the card identifiers sit in
 * instance fields so the background runnables can read them.
 */
package com.solvetec.froadeid.base.libs.helper;

import android.os.ConditionVariable;
import android.text.TextUtils;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.np.FCharUtils;
import com.solvetec.froadeid.base.libs.bean.CheckCosResultBean;
import com.solvetec.froadeid.base.libs.bean.GetEidParaResultBean;
import com.solvetec.froadeid.base.libs.http.HttpMethods;
import com.solvetec.froadeid.base.libs.http.HttpParamsInfo;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.utils.SM4Util;

/**
 * Singleton reached through getInstance. Its per-run fields (the shared result, the card
 * identifiers and the start time) are overwritten by each writeEidPara call, so every run on the
 * one instance works on the same fields.
 */
public class UpdateEidHelper {

    /**
     * Result codes stored in APDUResult's resCode by getEidPara and checkCosVersion. writeEidPara
     * maps each non-zero code to its own F700xx suffix per step, and SUCCESS (0) lets the sequence
     * continue.
     */
    public static final int ERROR_CMD_ERROR = -1;
    public static final int ERROR_NET_ERROR = -2;
    public static final int ERROR_TIME_OUT = -3;
    public static final int SUCCESS = 0;

    private static final String TAG = "UpdateEidHelper";

    /**
     * Holder idiom: INSTANCE is built when the JVM first initializes this nested class, which
     * happens on the first getInstance call, and class initialization runs only once.
     */
    private static class SingletonHolder {
        private static final UpdateEidHelper INSTANCE = new UpdateEidHelper();
    }

    /**
     * Wakes the thread waiting in getEidPara or checkCosVersion. The HTTP callbacks open it and
     * the waiting method closes it before blocking, so this one variable is reused for every
     * server round trip in a run.
     */
    ConditionVariable mConditionVariable = new ConditionVariable();

    /**
     * Result of the server round trip in progress. It is replaced with a fresh SUCCESS object at
     * the start of getEidPara and checkCosVersion and written by the HTTP callbacks on another
     * thread. The waiting thread overwrites it with ERROR_TIME_OUT if block expires.
     */
    private APDUResult mEidParaResult;

    private UpdateEidHelper() {}

    /**
     * Asks the server about the card's COS version using the stored nxyCardNo and atr, waiting at
     * most 30 seconds. A network failure yields ERROR_NET_ERROR and a timeout yields
     * ERROR_TIME_OUT. A successful reply is decrypted and logged without changing the SUCCESS
     * code.
     */
    private APDUResult checkCosVersion(String paraType, final String cmd, final String random, final boolean closeChannel) {
        mEidParaResult = new APDUResult(SUCCESS, "");
        TMKeyLog.d(TAG, "checkCosVersion() called with: paraType = [" + paraType + "], cmd = [" + cmd + "], random = [" + random + "], closeChannel = [" + closeChannel + "]");

        MyRunnable nfcRunnable = new MyRunnable() {
            @Override
            public void run() {
                // Runs on the disk-IO executor thread and reads the nxyCardNo and atr fields that
                // writeEidPara fills before calling this method.
                HttpParamsInfo httpParamsInfo = getCheckCosHttpParamsInfo(nxyCardNo, atr);
                HttpMethods.getInstance().checkCosVersion(httpParamsInfo, new HttpMethods.HttpCallBack<CheckCosResultBean>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        super.onFailure(errorMsg);
                        mEidParaResult.setResCode(ERROR_NET_ERROR);
                        mEidParaResult.setMsg(errorMsg);

                        // Opens only after the error code and message are stored in
                        // mEidParaResult, so the waiting thread reads a complete result.
                        mConditionVariable.open();
                    }

                    @Override
                    public void onSuccess(CheckCosResultBean checkCosResultBean) {
                        String versionState = checkCosResultBean.getVersionState();
                        String decryptHexData = SM4Util.getInstance().decryptHexDataWithSessionKey(versionState);
                        TMKeyLog.d(TAG, "onSuccess: versionState " + versionState + " versionStateData " + decryptHexData);

                        // The decrypted version state is only logged, and resCode stays SUCCESS,
                        // so writeEidPara goes on to report success after this call.
                        mConditionVariable.open();
                    }
                });
            }
        };
        // Posts the request off the calling thread. The calling thread then parks on
        // mConditionVariable until a callback opens it.
        AppExecutors.getAppExecutors().postDiskIOThread(nfcRunnable);

        // close resets the variable so that block waits for an open from this call's callback
        // rather than passing straight through on an earlier open.
        mConditionVariable.close();
        // block returns true when a callback opens the variable and false after 30000 ms, which is
        // 30 seconds.
        boolean isNoTimeOut = mConditionVariable.block(30000);

        TMKeyLog.d(TAG, "getEidPara>>>isNoTimeOut: " + isNoTimeOut);

        // On timeout the result becomes ERROR_TIME_OUT with the message 通信超时, and paraType is
        // logged for the failed step.
        if (!isNoTimeOut) {
            mEidParaResult.setResCode(ERROR_TIME_OUT);
            mEidParaResult.setMsg("通信超时");
            TMKeyLog.d(TAG, "获取参数 失败! " + paraType);
        }

        return mEidParaResult;
    }

    /**
     * 封装检查cos版本号HttpParamsInfo
     */
    private HttpParamsInfo getCheckCosHttpParamsInfo(String nxyCardNo, String atr) {
        // Both identifiers are encrypted with SM4Util's session-key method before being added. The
        // reply is decrypted with the same helper in onSuccess.
        HttpParamsInfo httpParamsInfo = new HttpParamsInfo();

        String encryptHexDataWithSessionKeyNxyCardNo = SM4Util.getInstance().encryptHexDataWithSessionKey(nxyCardNo);
        String encryptHexDataWithSessionKeyAtr = SM4Util.getInstance().encryptHexDataWithSessionKey(atr);

        httpParamsInfo.addParams("nxyCardNo", encryptHexDataWithSessionKeyNxyCardNo);
        httpParamsInfo.addParams("atr", encryptHexDataWithSessionKeyAtr);

        return httpParamsInfo;
    }

    /**
     * 获取EID写卡参数，并将指令头与解密后的参数拼接发送给卡片
     *
     * @param paraType     参数类型
     * @param cmd          要发送的apdu指令头
     * @param random       卡片随机数
     * @param closeChannel 是否关闭通道
     * @return 执行结果
     */
    private APDUResult getEidPara(final String paraType, final String cmd, final String random, final boolean closeChannel) {
        // Fresh result for each call, starting as SUCCESS. It stays SUCCESS only if the server
        // replies and the card answers the combined command with status 9000.
        mEidParaResult = new APDUResult(SUCCESS, "");
        TMKeyLog.d(TAG, "getEidPara() called with: paraType = [" + paraType + "], cmd = [" + cmd + "], random = [" + random + "], closeChannel = [" + closeChannel + "]");

        MyRunnable nfcRunnable = new MyRunnable() {
            @Override
            public void run() {
                // cardNo and nxyCardNo come from the fields writeEidPara sets. random is the
                // length-prefixed card random from getRandom, or a fixed string for two of the
                // steps.
                HttpParamsInfo httpParamsInfo = getHttpParamsInfo(random, cardNo, nxyCardNo, paraType);
                HttpMethods.getInstance().getEidPara(httpParamsInfo, new HttpMethods.HttpCallBack<GetEidParaResultBean>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        super.onFailure(errorMsg);
                        mEidParaResult.setResCode(ERROR_NET_ERROR);
                        mEidParaResult.setMsg(errorMsg);

                        mConditionVariable.open();
                    }

                    @Override
                    public void onSuccess(GetEidParaResultBean getEidParaResultBean) {
                        String eidPara = getEidParaResultBean.getEidPara();
                        // The server's eidPara is decrypted with the session key and appended to
                        // the command header cmd. For example, header B223000024 followed by the
                        // decrypted data forms the APDU sent for paraType 000101.
                        String decryptHexData = SM4Util.getInstance().decryptHexDataWithSessionKey(eidPara);
                        TMKeyLog.d(TAG, "onSuccess: eidPara " + eidPara);

                        // The card command runs inside the callback, before the waiting thread is
                        // released, so a card rejection is already recorded as ERROR_CMD_ERROR
                        // with the card's message when getEidPara returns.
                        APDUResult apduResult = sendApduCheck900(cmd + decryptHexData, "paraType : " + paraType + " 指令: " + cmd + " 发送失败", closeChannel, EIDCardOMAManager.TAR_MODEL_CREATE_EID);
                        if (!apduResult.isEndsWith9000()) {
                            mEidParaResult.setResCode(ERROR_CMD_ERROR);
                            mEidParaResult.setMsg(apduResult.getMsg());
                        }
                        mConditionVariable.open();
                    }
                });
            }
        };
        AppExecutors.getAppExecutors().postDiskIOThread(nfcRunnable);

        // Same wait as in checkCosVersion: reset the variable, then block up to 30 seconds for
        // this request's callback.
        mConditionVariable.close();
        boolean isNoTimeOut = mConditionVariable.block(30000);

        TMKeyLog.d(TAG, "getEidPara>>>isNoTimeOut: " + isNoTimeOut);

        if (!isNoTimeOut) {
            mEidParaResult.setResCode(ERROR_TIME_OUT);
            mEidParaResult.setMsg("通信超时");
            TMKeyLog.d(TAG, "获取参数 失败! " + paraType);
        }

        return mEidParaResult;
    }

    /**
     * 卡片ATR信息
     */
    private String atr;

    /**
     * 卡号
     */
    private String cardNo;

    /**
     * nxy卡号
     */
    private String nxyCardNo;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 封装HttpParamsInfo
     */
    private HttpParamsInfo getHttpParamsInfo(String random, String cardNo, String nxyCardNo, String paraType) {
        // All four values, including paraType, are encrypted with the same SM4Util session key and
        // sent under the keys cardNo, paraType, nxyCardNo and random.
        TMKeyLog.d(TAG, "getHttpParamsInfo() called with: random = [" + random + "], cardNo = [" + cardNo + "], nxyCardNo = [" + nxyCardNo + "], paraType = [" + paraType + "]");
        HttpParamsInfo httpParamsInfo = new HttpParamsInfo();

        String encryptHexDataWithSessionKeyCardNo = SM4Util.getInstance().encryptHexDataWithSessionKey(cardNo);
        String encryptHexDataWithSessionKeyNxyCardNo = SM4Util.getInstance().encryptHexDataWithSessionKey(nxyCardNo);
        String encryptHexDataWithSessionKeyRandom = SM4Util.getInstance().encryptHexDataWithSessionKey(random);
        String encryptHexDataWithSessionKeyParaType = SM4Util.getInstance().encryptHexDataWithSessionKey(paraType);

        httpParamsInfo.addParams("cardNo", encryptHexDataWithSessionKeyCardNo);
        httpParamsInfo.addParams("paraType", encryptHexDataWithSessionKeyParaType);
        httpParamsInfo.addParams("nxyCardNo", encryptHexDataWithSessionKeyNxyCardNo);
        httpParamsInfo.addParams("random", encryptHexDataWithSessionKeyRandom);

        return httpParamsInfo;
    }

    /**
     * Returns the single shared instance and triggers SingletonHolder initialization on the first
     * call.
     */
    public static UpdateEidHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取EID写卡参数所需的随机数，结果前加两字节长度
     *
     * @param closeChannel 是否关闭通道
     * @return 执行结果
     */
    private APDUResult getRandom(boolean closeChannel) {
        // Sends the fixed random-request APDU through TransmitADPUHelper. A reply not ending in
        // 9000 is flagged with setSuccess(false) and keeps the card's reply as its message.
        APDUResult apduResult = TransmitADPUHelper.getInstance().transmit("B284000010", closeChannel, EIDCardOMAManager.TAR_MODEL_CREATE_EID);
        if (!apduResult.isEndsWith9000()) {
            TMKeyLog.d(TAG, "获取随机数失败!");
            apduResult.setSuccess(false);
        } else {
            // Drops the last four hex characters, the two-byte status word, leaving only the
            // random data.
            String rspData = apduResult.getMsg().substring(0, apduResult.getMsg().length() - 4);
            // The length prefix counts bytes, two hex characters each. For a 36-character reply,
            // rspData has 32 characters, so 16 is passed to len2HexStr.
            String lenStr = FCharUtils.len2HexStr(rspData.length() / 2);
            // Adds two zeros once when the length text is shorter than four characters; for
            // example, a two-character length 10 becomes 0010.
            if (lenStr.length() < 4) {
                lenStr = "00" + lenStr;//补全4位
            }
            // The returned message is the length prefix followed by the random data, which is the
            // form getEidPara sends to the server as random.
            String random = lenStr + rspData;
            TMKeyLog.d(TAG, "getRandom : random " + random);

            apduResult.setSuccess(true);
            // setMsg replaces the raw card reply, so callers see only the prefixed random.
            apduResult.setMsg(random);
        }
        return apduResult;
    }

    /**
     * 写EID参数
     *
     * @param closeChannel 是否关闭通道
     */
    public void writeEidPara(boolean closeChannel, DataCallBack dataCallBack) {
        // Runs the whole write sequence on the calling thread and calls dataCallBack once. It
        // reports false with a message:code text at the first failing step, or true after every
        // step passes. Each getEidPara call may block up to 30 seconds, so the caller waits
        // through all of them in turn.
        TMKeyLog.d(TAG, "writeEidPara() called with: closeChannel = [" + closeChannel + "]");

        // Start of the elapsed time that is logged in seconds at the end.
        startTime = System.currentTimeMillis();

        /**
         * 发送选择EID主目录 3F01 指令
         */
        APDUResult selectFileApdu3F01 = sendApduCheck900("B2A40000023F01", "选择EID文件失败!", closeChannel, EIDCardOMAManager.TAR_MODEL_CREATE_EID);
        // Every later card step follows this selection, so its failure ends the run with code
        // F70010.
        if (!selectFileApdu3F01.isEndsWith9000()) {
            dataCallBack.readResult(false, packEidParamErrMsg(selectFileApdu3F01.getMsg(), "F70010"));
            return;
        }

        /**
         * 获取卡片ATR
         */
        atr = GlobalBeanManager.getInstance().getAtr();
        // The cached value in GlobalBeanManager is used first. When it is empty, CardInfoHeper
        // reads from the card and the field is re-read from GlobalBeanManager afterwards. The same
        // pattern follows for cardNo (F70012) and nxyCardNo (F70013).
        if (StringUtil.isEmpty(atr)) {
            APDUResult atrApduResult = CardInfoHeper.getAtr();
            if (!atrApduResult.isEndsWith9000()) {
                dataCallBack.readResult(false, packEidParamErrMsg(atrApduResult.getMsg(), "F70011"));
                return;
            }
            atr = GlobalBeanManager.getInstance().getAtr();
        }

        /**
         * 获取卡号
         */
        cardNo = GlobalBeanManager.getInstance().getCardNo();
        if (StringUtil.isEmpty(cardNo)) {
            APDUResult cardNumberApduResult = CardInfoHeper.getCardNumber();
            if (!cardNumberApduResult.isEndsWith9000()) {
                dataCallBack.readResult(false, packEidParamErrMsg(cardNumberApduResult.getMsg(), "F70012"));
                return;
            }
            cardNo = GlobalBeanManager.getInstance().getCardNo();
        }

        /**
         * 获取nxy卡号
         */
        nxyCardNo = GlobalBeanManager.getInstance().getNxyCardNo();
        if (StringUtil.isEmpty(nxyCardNo)) {
            APDUResult nxyCardNumberApduResult = CardInfoHeper.getNxyCardNumber();
            if (!nxyCardNumberApduResult.isEndsWith9000()) {
                dataCallBack.readResult(false, packEidParamErrMsg(nxyCardNumberApduResult.getMsg(), "F70013"));
                return;
            }
            nxyCardNo = GlobalBeanManager.getInstance().getNxyCardNo();
        }

        // Each card-random step takes a fresh random just before its getEidPara call, and any
        // getRandom failure in the sequence reports the same code, F70014.
        APDUResult getRandom4Pin = getRandom(closeChannel);
        if (!getRandom4Pin.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4Pin.getMsg(), "F70014"));
            return;
        }

        /**
         * 获取Pin写入参数
         */
        APDUResult getEidParaPinApduResult = getEidPara("000101", "B223000024", getRandom4Pin.getMsg(), closeChannel);
        // Three outcomes end the step, each with its own code: timeout F70015, network F70016 and
        // card rejection F70017. SUCCESS falls through to the next random, and the later steps
        // follow the same pattern with their own codes.
        if (getEidParaPinApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaPinApduResult.getMsg(), "F70015"));
            return;
        } else if (getEidParaPinApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaPinApduResult.getMsg(), "F70016"));
            return;
        } else if (getEidParaPinApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaPinApduResult.getMsg(), "F70017"));
            return;
        }

        // Second pair: paraType 000102 with header B223000124, reporting codes F70018 to F70020.
        APDUResult getRandom4Puk = getRandom(closeChannel);
        if (!getRandom4Puk.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4Puk.getMsg(), "F70014"));
            return;
        }
        /**
         * 获取Puk写入参数
         */
        APDUResult getEidParaPukApduResult = getEidPara("000102", "B223000124", getRandom4Puk.getMsg(), closeChannel);
        if (getEidParaPukApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaPukApduResult.getMsg(), "F70018"));
            return;
        } else if (getEidParaPukApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaPukApduResult.getMsg(), "F70019"));
            return;
        } else if (getEidParaPukApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaPukApduResult.getMsg(), "F70020"));
            return;
        }

        // paraType 000103 with header B223000224, reporting codes F70021 to F70023.
        APDUResult getRandom4Soext = getRandom(closeChannel);
        if (!getRandom4Soext.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4Soext.getMsg(), "F70014"));
            return;
        }
        /**
         * 获取Soext1写入参数
         */
        APDUResult getEidParaSoext1ApduResult = getEidPara("000103", "B223000224", getRandom4Soext.getMsg(), closeChannel);
        if (getEidParaSoext1ApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaSoext1ApduResult.getMsg(), "F70021"));
            return;
        } else if (getEidParaSoext1ApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaSoext1ApduResult.getMsg(), "F70022"));
            return;
        } else if (getEidParaSoext1ApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaSoext1ApduResult.getMsg(), "F70023"));
            return;
        }

        // paraType 000104 with header B222000024, reporting codes F70024 to F70026.
        APDUResult getRandom4Auth = getRandom(closeChannel);
        if (!getRandom4Auth.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4Auth.getMsg(), "F70014"));
            return;
        }
        /**
         * 获取Auth1写入参数
         */
        APDUResult getEidParaAuth1ApduResult = getEidPara("000104", "B222000024", getRandom4Auth.getMsg(), closeChannel);
        if (getEidParaAuth1ApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaAuth1ApduResult.getMsg(), "F70024"));
            return;
        } else if (getEidParaAuth1ApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaAuth1ApduResult.getMsg(), "F70025"));
            return;
        } else if (getEidParaAuth1ApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaAuth1ApduResult.getMsg(), "F70026"));
            return;
        }

        // paraType 000105 with header B222000124, reporting codes F70027 to F70029.
        APDUResult getRandom4Soext1 = getRandom(closeChannel);
        if (!getRandom4Soext1.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4Soext1.getMsg(), "F70014"));
            return;
        }
        /**
         * 获取Soext2写入参数
         */
        APDUResult getEidParaSoext2ApduResult = getEidPara("000105", "B222000124", getRandom4Soext1.getMsg(), closeChannel);
        if (getEidParaSoext2ApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaSoext2ApduResult.getMsg(), "F70027"));
            return;
        } else if (getEidParaSoext2ApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaSoext2ApduResult.getMsg(), "F70028"));
            return;
        } else if (getEidParaSoext2ApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaSoext2ApduResult.getMsg(), "F70029"));
            return;
        }

        // paraType 000106 with header B223000324, reporting codes F70030 to F70032.
        APDUResult getRandom4Auth1 = getRandom(closeChannel);
        if (!getRandom4Auth1.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4Auth1.getMsg(), "F70014"));
            return;
        }
        /**
         * 获取Auth2写入参数
         */
        APDUResult getEidParaAuth2ApduResult = getEidPara("000106", "B223000324", getRandom4Auth1.getMsg(), closeChannel);
        if (getEidParaAuth2ApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaAuth2ApduResult.getMsg(), "F70030"));
            return;
        } else if (getEidParaAuth2ApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaAuth2ApduResult.getMsg(), "F70031"));
            return;
        } else if (getEidParaAuth2ApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaAuth2ApduResult.getMsg(), "F70032"));
            return;
        }

        // paraType 000107 with header B223000424, reporting codes F70033 to F70035.
        APDUResult getRandom4Auth2 = getRandom(closeChannel);
        if (!getRandom4Auth2.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4Auth2.getMsg(), "F70014"));
            return;
        }
        /**
         * 获取初始化所需参数
         */
        APDUResult getEidParaInitApduResult = getEidPara("000107", "B223000424", getRandom4Auth2.getMsg(), closeChannel);
        if (getEidParaInitApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaInitApduResult.getMsg(), "F70033"));
            return;
        } else if (getEidParaInitApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaInitApduResult.getMsg(), "F70034"));
            return;
        } else if (getEidParaInitApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaInitApduResult.getMsg(), "F70035"));
            return;
        }

        // paraType 000112 with header B282000010, reporting codes F70036 to F70038.
        APDUResult getRandom4GetLife = getRandom(closeChannel);
        if (!getRandom4GetLife.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4GetLife.getMsg(), "F70014"));
            return;
        }
        /**
         * 获取应用查询所需参数
         */
        APDUResult getEidParaGetLifeApduResult = getEidPara("000112", "B282000010", getRandom4GetLife.getMsg(), closeChannel);
        if (getEidParaGetLifeApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaGetLifeApduResult.getMsg(), "F70036"));
            return;
        } else if (getEidParaGetLifeApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaGetLifeApduResult.getMsg(), "F70037"));
            return;
        } else if (getEidParaGetLifeApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaGetLifeApduResult.getMsg(), "F70038"));
            return;
        }

        /**
         * 选择4000文件
         */
        APDUResult getEidParaGetKnowledgeApduResult = sendApduCheck900("B2A40000024000", "File4000Data选择失败", closeChannel, EIDCardOMAManager.TAR_MODEL_CREATE_EID);
        // The 4000 file must be selected before the following write, and a failed selection
        // reports F70060.
        if (!getEidParaGetKnowledgeApduResult.isEndsWith9000()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaGetKnowledgeApduResult.getMsg(), "F70060"));
            return;
        }

        /**
         * 写4000文件
         */
        APDUResult setEidParaPutKnowledgeApduResult = getEidPara("000108", "00D6000040", "001011111111111111111111111111111111", closeChannel);
        // This step sends a fixed random string instead of one from getRandom, so no card random
        // is fetched before it. It reports codes F70039 to F70041.
        if (setEidParaPutKnowledgeApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutKnowledgeApduResult.getMsg(), "F70039"));
            return;
        } else if (setEidParaPutKnowledgeApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutKnowledgeApduResult.getMsg(), "F70040"));
            return;
        } else if (setEidParaPutKnowledgeApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutKnowledgeApduResult.getMsg(), "F70041"));
            return;
        }

        /**
         * 选择3000文件
         */
        APDUResult getEidParaGetFileNumApduResult = sendApduCheck900("B2A40000023000", "File3000Data选择失败", closeChannel, EIDCardOMAManager.TAR_MODEL_CREATE_EID);
        // Selecting the 3000 file comes before the paraType 000109 write, and a failed selection
        // reports F70061.
        if (!getEidParaGetFileNumApduResult.isEndsWith9000()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getEidParaGetFileNumApduResult.getMsg(), "F70061"));
            return;
        }

        APDUResult getRandom4PutFileNum = getRandom(closeChannel);
        if (!getRandom4PutFileNum.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4PutFileNum.getMsg(), "F70014"));
            return;
        }
        /**
         * 写3000文件
         */
        APDUResult setEidParaPutFileNumApduResult = getEidPara("000109", "04D6000094", getRandom4PutFileNum.getMsg(), closeChannel);
        if (setEidParaPutFileNumApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutFileNumApduResult.getMsg(), "F70042"));
            return;
        } else if (setEidParaPutFileNumApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutFileNumApduResult.getMsg(), "F70043"));
            return;
        } else if (setEidParaPutFileNumApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutFileNumApduResult.getMsg(), "F70044"));
            return;
        }

        // Uses the same fixed random string as paraType 000108 and does not call getRandom. It
        // reports codes F70045 to F70047.
        APDUResult setEidParaPutAESApduResult = getEidPara("000110", "80C2400046", "001011111111111111111111111111111111", closeChannel);
        if (setEidParaPutAESApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutAESApduResult.getMsg(), "F70045"));
            return;
        } else if (setEidParaPutAESApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutAESApduResult.getMsg(), "F70046"));
            return;
        } else if (setEidParaPutAESApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutAESApduResult.getMsg(), "F70047"));
            return;
        }

        APDUResult getRandom4CreateFile = getRandom(closeChannel);
        if (!getRandom4CreateFile.isSuccess()) {
            dataCallBack.readResult(false, packEidParamErrMsg(getRandom4CreateFile.getMsg(), "F70014"));
            return;
        }
        // Last write step, paraType 000111 with a fresh random, reporting codes F70049 to F70051.
        APDUResult setEidParaPutCreateFileApduResult = getEidPara("000111", "80C2C00126", getRandom4CreateFile.getMsg(), closeChannel);
        if (setEidParaPutCreateFileApduResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutCreateFileApduResult.getMsg(), "F70049"));
            return;
        } else if (setEidParaPutCreateFileApduResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutCreateFileApduResult.getMsg(), "F70050"));
            return;
        } else if (setEidParaPutCreateFileApduResult.getResCode() == ERROR_CMD_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(setEidParaPutCreateFileApduResult.getMsg(), "F70051"));
            return;
        }

        // The version check receives the previous step's result message as its random argument.
        // Only a timeout (F70052) or a network failure (F70053) stops the run, because
        // checkCosVersion never sets ERROR_CMD_ERROR.
        APDUResult checkCosVersionResult = checkCosVersion("000111", "80C2C00126", setEidParaPutCreateFileApduResult.getMsg(), closeChannel);
        if (checkCosVersionResult.getResCode() == ERROR_TIME_OUT) {
            dataCallBack.readResult(false, packEidParamErrMsg(checkCosVersionResult.getMsg(), "F70052"));
            return;
        } else if (checkCosVersionResult.getResCode() == ERROR_NET_ERROR) {
            dataCallBack.readResult(false, packEidParamErrMsg(checkCosVersionResult.getMsg(), "F70053"));
            return;
        }

        // Elapsed time uses integer division, so 45900 ms is logged as 45 seconds.
        TMKeyLog.d(TAG, "Eid写入成功 耗时 : " + (System.currentTimeMillis() - startTime) / 1000 + " 秒");

        dataCallBack.readResult(true, "Eid参数写入成功");
    }

    /**
     * Appends the step code to the message with a colon; for example, 通信超时 with F70015 gives
     * 通信超时:F70015. If either value is null or empty, the message is returned unchanged, so an
     * empty card message reaches the callback without its code.
     */
    private String packEidParamErrMsg(String message, String code) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(code)) {
            return message;
        }
        return message + ":" + code;
    }

    /**
     * Transmits one APDU and logs errorMsg when the reply does not end in 9000, but does not
     * change the result, so callers check isEndsWith9000 themselves. atrValue is passed straight
     * to TransmitADPUHelper, and every call in this class passes TAR_MODEL_CREATE_EID.
     */
    private APDUResult sendApduCheck900(String apdu, String errorMsg, boolean closeChannel, int atrValue) {
        APDUResult apduResult = TransmitADPUHelper.getInstance().transmit(apdu, closeChannel, atrValue);
        if (!apduResult.isEndsWith9000()) {
            TMKeyLog.d(TAG, errorMsg);
        }
        return apduResult;
    }

}
