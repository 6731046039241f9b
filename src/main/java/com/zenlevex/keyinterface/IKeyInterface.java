package com.zenlevex.keyinterface;

import android.content.Context;

import java.util.List;

/**
 * 蓝牙token终端交互接口 (飞天). Each call reports through the callback with an FTUserErrCode.
 */
public interface IKeyInterface {

    /**
     * 初始化 SDK
     */
    void initialize();

    /**
     * 连接蓝牙设备; the callback's result is the serial number
     */
    void connectKey(Context context, String deviceName, int connectTimeout, FTCallback<String, Void> callback);

    void disConnectKey();

    /**
     * 修改PIN码; on a wrong old PIN the extra is the retries left
     */
    void changePin(Context context, String oldPIN, String newPIN, FTCallback<String, Integer> callback);

    /**
     * 当前是否为初始密码: FT_DEFAULT_PIN / FT_NOT_DEFAULT_PIN
     */
    void isDefaultPIN(Context context, FTCallback<String, Void> callback);

    /**
     * 获取设备SN; the extra is the PIN retries left
     */
    void getSN(Context context, FTCallback<String, Integer> callback);

    void enumCert(Context context, FTCallback<String, List<FTUserCertInfo>> callback);

    /**
     * 读取证书, pem格式
     */
    void getCert(Context context, FTUserCertInfo certInfo, FTCallback<String, Void> callback);

    /**
     * 对数据进行签名 with the certificate's key after the PIN is verified
     */
    void sign(Context context, String pin, FTUserCertInfo certInfo, FTUserSignAlg algorithm, String inSource, boolean bHash, FTCallback<String, Integer> callback);

    /**
     * 一键初始化 with the given PIN
     */
    void initKey(Context context, String pin, FTCallback<String, Integer> callback);

    void generateKeyPairs(Context context, FTUserCertType certType, FTCallback<String, List<KeyPair>> callback);

    void importEncCert(Context context, String encCert, String encPriKey, String encPriProKey, FTCallback<String, Void> callback);

    void importCerts(Context context, String signCert, FTCallback<String, Void> callback);

    /**
     * P10 request signature over the given data
     */
    void P10Sign(Context context, byte[] data, FTUserSignAlg algorithm, FTCallback<String, Void> callback);
}
