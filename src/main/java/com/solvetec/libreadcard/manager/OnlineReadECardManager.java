/*
 * Drives an online read of an eID electronic licence as a chain of asynchronous steps: a
 * synchronous FCI check, a fixed hex APDU, a signing request through FFTEIDManager, a
 * caller-supplied Base64 APDU, a card-info read, and finally packaging the results as JSON. Each
 * step's callback starts the next, and card responses are handled on the main thread through
 * AppExecutors. Steps hand data on through instance fields of the singleton, so a read has to
 * begin with onlineReadECard, which stores the inputs and clears the stop flag. stopReadECardInfo
 * sets a flag that the steps up to the outer command check; once it is set, the channel is closed
 * and the caller's callback is not called.
 */
package com.solvetec.libreadcard.manager;

import android.content.Context;
import android.util.Base64;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.ErrorMessage;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.np.FCharUtils;
import com.solvetec.eiddemo.utils.np.SM2Util;
import com.solvetec.eiddemo.utils.np.SM4Util;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

public class OnlineReadECardManager {
    private static final String TAG = "OnlineReadECardManager";
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile OnlineReadECardManager onlineReadECardManager;
    private StringBuffer stringBuffer;
    private Context mContext;
    /**
     * Set by stopReadECardInfo and cleared by onlineReadECard. It is read before moving past the
     * FCI check, step 1, step 2 and step 5, but not after step 6.
     */
    private boolean isStopRead;
    /**
     * Base64 SM2 public key that the native library fetches at the start of every read. It is only
     * used when the environment type is not "0".
     */
    private String transDataPubKey = "";
    /**
     * Base64 text supplied by the caller. Its decoded bytes serve as the SM4 key and, after SM2
     * encryption, as eid_license_random.
     */
    private String onlineRandom = "";
    private String onlineOutterCmd = "";
    private String eseSignCmd = "";
    /**
     * Hex card data from step 6 with its first four characters removed. Step 10 hex-decodes it
     * before encrypting it.
     */
    private String onlineCipherData = "";
    /**
     * Taken from the "data" field of the signing result in step 2 and copied unchanged into the
     * final JSON.
     */
    private String eid_sign_packet = "";
    private int dataLen = 0;
    private String deviceNo = "";

    static {
        // Loaded in a static block so the native library is present before getTransDataPubKeyb can
        // be called.
        System.loadLibrary("native-lib");
    }

    private OnlineReadECardManager() {
    }

    /**
     * Lazily creates the single instance under a class lock and binds it to the application
     * context once. Later calls return that same instance, and with it all of its per-read fields.
     */
    public static OnlineReadECardManager getInstance() {
        if (onlineReadECardManager == null) {
            synchronized (OnlineReadECardManager.class) {
                if (onlineReadECardManager == null) {
                    onlineReadECardManager = new OnlineReadECardManager();
                    onlineReadECardManager.mContext = SQApplication.getAppContext();
                }
            }
        }
        return onlineReadECardManager;
    }

    /**
     * Implemented in native-lib. Returns the Base64 key that onlineReadECard stores in
     * transDataPubKey.
     */
    private static native String getTransDataPubKeyb();

    /**
     * Step 1 sends a fixed hex APDU. It proceeds only when the call code is 0 and the response
     * ends in "9000"; every other outcome closes the channel and reports an error.
     */
    private void onlineReadECard1(final DataCallBack callback){
        String onlineReadECardStep1 = "00A40000024000";
        EIDCardOMAManager
                .getInstance(mContext)
                .sendApdu(new IEIDCardAPIInterface.ResultCallback() {
                    @Override
                    public void onResult(final int code, final Object result) {
                        TMKeyLog.d(TAG, "当前发送指令：" + onlineReadECardStep1);
                        AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String resultF = StringUtil.getNotNullStr(result);
                                if (code == 0) {//成功
                                    if (FCharUtils.isNotEmpty(resultF) && resultF.endsWith("9000")) {
                                        TMKeyLog.d(TAG, "指令发送成功，接收结果:" + resultF);
                                        //判断是否暂停
                                        if (!isStopRead) {
                                            onlineReadECard2(callback);
                                        } else {
                                            EIDCardOMAManager.getInstance(mContext).closeChannel();
                                        }
                                    } else {
                                        EIDCardOMAManager.getInstance(mContext).closeChannel();
                                        TMKeyLog.d(TAG, "获取电子证照失败，接收结果:" + resultF);
                                        String errorCode = "0004";
                                        // Uses the last four characters of the response as the
                                        // error code, for example "12346A80" gives "6A80". Shorter
                                        // or empty responses keep the default "0004".
                                        if (StringUtil.isNotEmpty(resultF) && resultF.length() >= 4) {
                                            errorCode = resultF.substring(resultF.length() - 4);
                                        }
                                        String responseCode = errorCode + ":" +
                                                ErrorMessage.getShowVariableMsg("读取eID身份电子证照失败，请重试 [%1$s] [%2$s]", resultF, "F40005");
                                        CommonUtils.normaleIDFailCallBack(responseCode, null, callback);
                                    }
                                } else {//失败
                                    EIDCardOMAManager.getInstance(mContext).closeChannel();
                                    TMKeyLog.d(TAG, "获取电子证照失败，接收结果:" + resultF);
                                    String responseCode = ErrorMessage.getShowVariableMsg("读取eID身份电子证照失败，请重试 [%1$s] [%2$s]", resultF, "F40006");
                                    // A transport failure passes the raw result as the first
                                    // argument and the message as the second. A bad status instead
                                    // folds the code into the first argument and passes null.
                                    CommonUtils.normaleIDFailCallBack(resultF, responseCode, callback);
                                }
                            }
                        });
                    }
                }, FCharUtils.hexString2ByteArray(onlineReadECardStep1), false);
    }

    /**
     * Step 10 runs last. It packages the sign packet, the random and the encrypted card data for
     * the caller and always reports success.
     */
    private void onlineReadECard10(DataCallBack back){
        byte[] onlineCipherB = FCharUtils.hexString2ByteArray(onlineCipherData);
        SM4Util sm4Util = SM4Util.getInstance();
        // the random is the SM4 key, so only its presence is logged
        TMKeyLog.d(TAG, "onlineRandom present:" + FCharUtils.isNotEmpty(onlineRandom));
        TMKeyLog.d(TAG, "transDataPubKey:"+transDataPubKey);
        //eid_lisense_random-->SM2公钥加密的随机因子
        String eid_license_random;
        // With environment type "0" the random is sent as given. Otherwise the decoded random is
        // SM2-encrypted with the decoded native key and then re-encoded as Base64 without line
        // wraps.
        if ("0".equals(GlobalBeanManager.getInstance().getEnvType())) {
            eid_license_random = onlineRandom;
        } else {
            byte[] encryRandomB = SM2Util.encrypt(Base64.decode(transDataPubKey, Base64.DEFAULT), Base64.decode(onlineRandom, Base64.NO_WRAP));
            TMKeyLog.d(TAG, "eid_license_randomB:"+FCharUtils.bytesToHexStr(encryRandomB));
            eid_license_random = Base64.encodeToString(encryRandomB, Base64.NO_WRAP);
        }
        TMKeyLog.d(TAG, "eid_license_random:"+eid_license_random);
        //eid_lisense_info-->SM4加密后的身份信息
        byte[] encryByteDataB = sm4Util.sms4_ecb_pkcs5(onlineCipherB, Base64.decode(onlineRandom, Base64.NO_WRAP), 1);
        TMKeyLog.d(TAG, "eid_license_infoB:"+FCharUtils.bytesToHexStr(encryByteDataB));
        String eid_license_info = Base64.encodeToString(encryByteDataB, Base64.NO_WRAP);
        //身份信息
        DataJsonObject dataJsonObject = new DataJsonObject();
        DataJsonObject obj = new DataJsonObject();
        obj.put("eid_sign_packet", eid_sign_packet);
        obj.put("eid_license_random", eid_license_random);
        obj.put("eid_license_info", eid_license_info);
        // The inner object is stored as a string under "data". The delivered JSON therefore holds
        // a JSON string in that field, not a nested object.
        dataJsonObject.put("data", obj.toString());

        // With a null callback the packaged result is built but never delivered.
        if(back != null){
            back.readResult(true, dataJsonObject.toString());
        }
    }

    /**
     * Step 2 asks FFTEIDManager to sign eseSignCmd. On success it keeps the sign packet and moves
     * on to step 5; on failure it forwards the signer's result to the caller as is.
     */
    private void onlineReadECard2(final DataCallBack callback){
        TMKeyLog.d(TAG, "onlineReadECard2>>>eseSignCmd:"+eseSignCmd);
        FFTEIDManager.getInstance().getStandSignData(eseSignCmd, new DataCallBack() {
            @Override
            public void readResult(boolean isSuccess, String result) {
                if (isSuccess) {
                    eid_sign_packet = DataJsonObject.get(result, "data");
                    if (!isStopRead) {
                        onlineReadECard5(callback);
                    } else {
                        EIDCardOMAManager.getInstance(mContext).closeChannel();
                    }
                } else {
                    if(callback != null){
                        callback.readResult(false, result);
                    }
                }
            }
        });
    }

    /**
     * Step 5 sends the caller's outer command. That command is Base64-decoded, unlike the hex
     * command in step 1.
     */
    private void onlineReadECard5(DataCallBack callback){
        final String cmd = onlineOutterCmd;
        EIDCardOMAManager
                .getInstance(mContext)
                .sendApdu(new IEIDCardAPIInterface.ResultCallback() {
                    @Override
                    public void onResult(final int code, final Object result) {
                        TMKeyLog.d(TAG, "当前发送指令：" + cmd);
                        AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String resultF = StringUtil.getNotNullStr(result);
                                if (code == 0) {//成功
                                    if (FCharUtils.isNotEmpty(resultF) && resultF.endsWith("9000")) {
                                        TMKeyLog.d(TAG, "指令发送成功，接收结果:" + resultF);
                                        int len = resultF.length();
                                        // Keeps the response minus its final four characters, for
                                        // example "A1B29000" gives the deviceNo "A1B2".
                                        deviceNo = resultF.substring(0, len - 4);
                                        //判断是否暂停
                                        if (!isStopRead) {
                                            onlineReadECard6(callback);
                                        } else {
                                            EIDCardOMAManager.getInstance(mContext).closeChannel();
                                        }
                                    } else {
                                        EIDCardOMAManager.getInstance(mContext).closeChannel();
                                        TMKeyLog.d(TAG, "获取电子证照失败，接收结果:" + resultF);
                                        String errorCode = "0004";
                                        if (StringUtil.isNotEmpty(resultF) && resultF.length() >= 4) {
                                            errorCode = resultF.substring(resultF.length() - 4);
                                        }
                                        String responseCode = errorCode + ":" +
                                                ErrorMessage.getShowVariableMsg("读取eID身份电子证照失败，请重试 [%1$s] [%2$s]", StringUtil.getNotNullStr(resultF), "F40008");
                                        CommonUtils.normaleIDFailCallBack(responseCode, null, callback);
                                    }
                                } else {//失败
                                    EIDCardOMAManager.getInstance(mContext).closeChannel();
                                    TMKeyLog.d(TAG, "获取电子证照失败，接收结果:" + resultF);
                                    String responseCode = ErrorMessage.getShowVariableMsg("读取eID身份电子证照失败，请重试 [%1$s] [%2$s]", StringUtil.getNotNullStr(resultF), "F40009");
                                    CommonUtils.normaleIDFailCallBack(resultF, responseCode, callback);
                                }
                            }
                        });
                    }
                }, Base64.decode(cmd, Base64.NO_WRAP), false);
    }

    /**
     * Step 6 reads the card info. On success the result is cast to Result; on failure it is cast
     * to String. Step 10 then follows directly, with no stop check in between.
     */
    private void onlineReadECard6(DataCallBack callback){
        EIDCardOMAManager
                .getInstance(mContext)
                .getEidCardInfo(new IEIDCardAPIInterface.ResultCallback() {
                    @Override
                    public void onResult(final int code, final Object result) {
                        TMKeyLog.d(TAG, "当前发送指令：" + "获取身份电子证照");
                        AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0) {//成功
                                    Result result1 = (Result)result;
                                    onlineCipherData = result1.getEid_card_info();
                                    TMKeyLog.d(TAG, "身份数据读取完成:" + onlineCipherData);
                                    // Drops the first four hex characters (two bytes) of the card
                                    // info. For example "0010ABCD" becomes "ABCD".
                                    onlineCipherData = onlineCipherData.substring(4);
                                    onlineReadECard10(callback);
                                } else {//失败
                                    EIDCardOMAManager.getInstance(mContext).closeChannel();
                                    String resultF = (String) result;
                                    TMKeyLog.d(TAG, "获取电子证照失败，接收结果:" + resultF);
                                    String responseCode = ErrorMessage.getShowVariableMsg("读取eID身份电子证照失败，请重试 [%1$s] [%2$s]",  StringUtil.getNotNullStr(resultF), "F400010");
                                    CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(result), responseCode ,callback);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Entry point. It stores the inputs and fetches the transport key before any card traffic,
     * because the later steps read these fields rather than parameters.
     */
    public void onlineReadECard(String onlineOutterCmd, String eseSignCmd, String onlineRandom, DataCallBack back){
        this.onlineOutterCmd = onlineOutterCmd;
        this.eseSignCmd = eseSignCmd;
        this.onlineRandom = onlineRandom;
        transDataPubKey = getTransDataPubKeyb();
        isStopRead = false;
        // Unlike the later steps, the FCI is fetched synchronously on the calling thread. It must
        // start with "6F31" and end with "9000" for the read to continue.
        String selectResponse = EIDCardOMAManager
                .getInstance(mContext)
                .getFCI();
        TMKeyLog.d(TAG, "processCommandApdu>>>selectResponse:"+selectResponse);
        if (FCharUtils.isNotEmpty(selectResponse) && selectResponse.startsWith("6F31") && selectResponse.endsWith("9000")) {
            TMKeyLog.d(TAG, "指令发送成功，接收结果:" + selectResponse);
            //判断是否暂停
            if (!isStopRead) {
                onlineReadECard1(back);
            } else {
                EIDCardOMAManager.getInstance(mContext).closeChannel();
            }
        } else {
            EIDCardOMAManager.getInstance(mContext).closeChannel();
            TMKeyLog.d(TAG, "获取电子证照失败，接收结果: " + selectResponse);
            // This failure uses the fixed code "002F" instead of one taken from the response.
            String responseCode = "002F:" +
                    ErrorMessage.getShowVariableMsg("读取eID身份电子证照失败，请重试 [%1$s] [%2$s]", StringUtil.getNotNullStr(selectResponse), "F40004");
            CommonUtils.normaleIDFailCallBack(responseCode, null, back);
        }
    }

    /**
     * Only raises the flag. A step already in flight still finishes, and the next check closes the
     * channel without calling back. Once step 6 has begun, the read runs through to step 10.
     */
    public void stopReadECardInfo(){
        isStopRead = true;
    }
}
