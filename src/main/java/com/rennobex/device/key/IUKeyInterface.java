package com.rennobex.device.key;

import android.content.Context;

/**
 * Common contract over the key SDKs. Each operation reports through OnSafeCallback with a value
 * from NxyErrorCodes.
 */
public interface IUKeyInterface {
    /**
     * Values for the signAlg argument of sign.
     */
    public static final int RSA = 1;
    public static final int SM2 = 2;

    /**
     * Values for the hashAlg argument of sign. This numbering is separate from signAlg, so 1 means
     * RSA or MD5 depending on the argument.
     */
    public static final int MD5 = 1;
    public static final int SHA1 = 2;
    public static final int SHA256 = 3;
    public static final int SHA384 = 4;
    public static final int SHA512 = 5;
    public static final int SM3 = 6;

    /**
     * 连接设备
     *
     * @param mContext
     * @param keyType
     * @param callback
     */
    void connect(Context mContext, String sn, int keyType, OnSafeCallback<Integer> callback);

    /**
     * {@link NxyErrorCodes}
     *
     * @param mContext
     * @param callback
     */
    void getSn(Context mContext, OnSafeCallback<String> callback);

    /**
     * 获取PIN失败重试次数
     *
     * @param mContext
     * @param callback
     */
    void getPinRetryTImes(Context mContext, String sn, OnSafeCallback<Integer> callback);

    /**
     * 获取证书有效期时间
     *
     * @param mContext
     * @param pin
     * @param certId
     * @param callback
     */
    void getCertTime(Context mContext, String pin, int certId, OnSafeCallback<String> callback);

    /**
     * 获取证书DN
     *
     * @param mContext
     * @param pin
     * @param certId
     * @param callback
     */
    void getCertCN(Context mContext, String pin, int certId, OnSafeCallback<String> callback);

    /**
     * 断开连接
     */
    void disConnect();

    /**
     * 获取证书
     *
     * @param mContext
     * @param pin
     * @param certId
     * @param callback
     */
    void getCert(Context mContext, String pin, int certId, OnSafeCallback<String> callback);

    /**
     * 签名
     *
     * @param mContext
     * @param pin
     * @param input    待签名的数据
     * @param alias    别名
     * @param callback
     */
    void sign(Context mContext, String sn, String input, String alias, String pin, int signAlg, int hashAlg, OnSafeCallback<String> callback);

    void modifyPIN(Context mContext, String pin, String oldPin, String pinResetId, String newPin, OnSafeCallback<String> callback);


    /**
     * errorCode is one of NxyErrorCodes. Both matchers map success to 0.
     */
    public interface OnSafeCallback<T> {
        void onResult(int errorCode, T data);
    }

    /**
     * These values must stay unique and stable, because both matchers return them. Codes 15 to 24
     * are declared out of numeric order.
     */
    public interface NxyErrorCodes {
        int NXY_SUCCESS = 0;
        int NXY_OPERATION_FAILED = 1;
        int NXY_NO_DEVICE = 2;
        int NXY_DEVICE_BUSY = 3;
        int NXY_INVALID_PARAMETER = 4;
        int NXY_PASSWORD_INVALID = 5;
        int NXY_USER_CANCEL = 6;
        int NXY_OPERATION_TIMEOUT = 7;
        int NXY_NO_CERT = 8;
        int NXY_CERT_INVALID = 9;
        int NXY_UNKNOW_ERROR = 10;
        int NXY_PIN_LOCK = 11;
        int NXY_OPERATION_INTERRUPT = 12;
        int NXY_COMM_FAILED = 13;
        int NXY_ENERGY_LOW = 14;
        int NXY_SN_NOT_MATCHE = 24;
        int NXY_PIN_SAME = 23;
        int NXY_PIN_INVALID_LENGTH = 21;
        int NXY_PIN_TOO_SIMPLE = 22;
        int NXY_PRESS_KEY = 17;
        int NXY_BLUETOOTH_DISABLE = 15;
        int NXY_DEV_WITHOUT_BLE = 16;
        int NXY_KEY_DISCONNECT = 20;
        int NXY_PIN_FORMAT_ERROR = 19;
        int NXY_DEFAULT_PIN = 18;
    }
}
