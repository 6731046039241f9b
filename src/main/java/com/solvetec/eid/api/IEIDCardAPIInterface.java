package com.solvetec.eid.api;

import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.interf.ReadElecCardCallBack;

import java.util.ArrayList;

/**
 * Asynchronous card operations: every method reports its outcome through ResultCallback.onResult,
 * together with the channel type, instead of returning a value.
 */
public interface IEIDCardAPIInterface {

    /***
     * 获取随机数
     *
     * @param resultCallback 结果 Result.stateCode
     */
    void getFingerRandom(ResultCallback resultCallback);

    /***
     * 公钥写入
     *
     * @param resultCallback 结果 Result.stateCode
     */
    void setFingerPubKey(ResultCallback resultCallback, int keyIndex, byte[] publicKeyArray, byte[] keySignArray);

    /***
     * 验证指纹
     *
     * @param resultCallback 结果 Result.stateCode
     */
    void verifyFinger(ResultCallback resultCallback, int verifyResult, byte[] keySignArray);

    /***
     * 发送 apdu 命令
     *
     * @param resultCallback 结果 Result.stateCode
     */
    void sendApdu(ResultCallback resultCallback, byte[] apdu, boolean sign);

    /***
     * 获取秘钥随机数
     *
     * @param resultCallback 结果 Result.stateCode  String 类型
     */
    void getKeyboardRandom(ResultCallback resultCallback);

    void isSupportOpen(ResultCallback resultCallback);

    void sendNApdu(ResultCallback resultCallback, byte[] apdu, boolean sign);

    void keyboardCheckPin(ResultCallback resultCallback, String key);


    void createEidFile(ResultCallback resultCallback);

    void checkResetPIN(ResultCallback resultCallback);

    /**
     * Argument order differs from most methods here: key comes first and the callback last.
     */
    void resetPIN(String key, ResultCallback resultCallback);

    void checkIsSupportEidFun(ResultCallback resultCallback);

    void checkEidCardInfo(ResultCallback resultCallback);

    void changePIN(ResultCallback resultCallback);


    /***
     * 写入电子证件
     *
     * @param resultCallback 成功 Result flag为true stateCode 成功码
     *                       失败 含错误码
     */
    void writeEidCard(ResultCallback resultCallback, byte[] key);


    void isSupportUseEcard(ResultCallback resultCallback);

    /***
     * 在指定channel发送CEid Apdu.
     * @param resultCallback 成功 Result flag为true stateCode 成功码
     *                       失败 含错误码
     */
    void sendCEidApdu(ResultCallback resultCallback, byte[] apdu, boolean sign);

    void readEidCardPwdInfo(ResultCallback resultCallback);

    void updateEidCertEvi(ResultCallback resultCallback, String certData);

    void checkSecondaryCard(ResultCallback resultCallback);

    /**
     * Callback last here as well, after the open or close switch.
     */
    void openSecondaryCard(boolean isOpen, ResultCallback resultCallback);

    void getUpdateEidCardInfo(ResultCallback resultCallback);

    void updateEidCertEviStand(ResultCallback resultCallback, String certData);

    void getUpdateEidCardInfoStand(ResultCallback resultCallback);

    void startInitEidCard(ResultCallback resultCallback);

    void checkHasEidFileSys(ResultCallback resultCallback);

    void isSupportUpdateEidCos(ResultCallback resultCallback);

    /***
     * 解密短信信息
     *
     * @param resultCallback 成功 Result flag为true stateCode 成功码
     *                       失败 含错误码
     */
    void decEncSmsInfo(String smsInfo, ResultCallback resultCallback);

    void checkHasEidFileParam(ResultCallback resultCallback);

    /***
     * @param resultCallback 成功 Result flag为true stateCode 成功码
     *                       失败 含错误码
     */
    void deleteEidFile(ResultCallback resultCallback);

    void closeEidStatus(ResultCallback resultCallback);

    void getEidOrgNo(ResultCallback resultCallback);

    void getEidCertValidData(ResultCallback resultCallback);

    void checkFingerSupport(ResultCallback resultCallback);

    void getCardEidSN(ResultCallback resultCallback);

    void getEidCarrier(ResultCallback resultCallback);

    void isSupportKeyBoard(ResultCallback resultCallback);

    void keyboardSignOrResetPin(ResultCallback resultCallback, String key);

    /**
     * errorCount is passed through as given; this interface sets no range for it.
     */
    void keyboardSignOrResetPinConfirm(ResultCallback resultCallback, String key, int errorCount);

    void keyboardPinChanged(ResultCallback resultCallback, String key, String priKeyStr);


    void openChannel(ResultCallback resultCallback);



    /**
     * Unlike openChannel this takes no callback, so nothing reports how the close went.
     */
    void closeChannel();

    /**
     * 用于获取 SDK 版本号
     *
     * @return SDK 版本号
     */
    String getSDKVersion();

    /**
     * 用于校验是否存在可用连接通道
     */
    boolean isOpenReadCardChannel();

    /**
     * Also takes no callback and returns nothing, so no outcome is reported.
     */
    void releaseChannel();

    void setOpenReadCardChannel(boolean openReadCardChannel);

    /**
     * 用于获取，SDK 支持的 channel 的集合
     *
     * @return ArrayList<ChannelType>
     */
    ArrayList<ChannelType> getChannelType();

    /**
     * Set before starting a read, so the reading progress has somewhere to go.
     */
    void setReadElecCardCallBack(ReadElecCardCallBack callBack);

    /**
     * This one callback serves every operation. Data is typed Object, so each receiver has to cast
     * it to what that operation delivers.
     */
    public interface ResultCallback {
        void onResult(int channelType, Object data);
    }

}
