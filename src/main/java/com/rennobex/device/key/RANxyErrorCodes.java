/*
 * Fixes the integer result codes passed to OnSafeCallback.onResult across this package, numbered
 * densely from 0 for success up to 24. RennoBexBT_JS and DeviceOpenHandler pass these directly,
 * for example NXY_SN_NOT_MATCHE when the device serial differs from the caller's SN.
 */
package com.rennobex.device.key;

public class RANxyErrorCodes implements IUKeyInterface.NxyErrorCodes {
    public static final int NXY_SUCCESS = 0;
    public static final int NXY_OPERATION_FAILED = 1;
    public static final int NXY_NO_DEVICE = 2;
    public static final int NXY_DEVICE_BUSY = 3;
    public static final int NXY_INVALID_PARAMETER = 4;
    public static final int NXY_PASSWORD_INVALID = 5;
    public static final int NXY_USER_CANCEL = 6;
    public static final int NXY_OPERATION_TIMEOUT = 7;
    public static final int NXY_NO_CERT = 8;
    public static final int NXY_CERT_INVALID = 9;
    public static final int NXY_UNKNOW_ERROR = 10;
    public static final int NXY_PIN_LOCK = 11;
    public static final int NXY_OPERATION_INTERRUPT = 12;
    public static final int NXY_COMM_FAILED = 13;
    public static final int NXY_ENERGY_LOW = 14;
    public static final int NXY_BLUETOOTH_DISABLE = 15;
    public static final int NXY_DEV_WITHOUT_BLE = 16;
    /**
     * Sent as an interim result while the user is asked to press the key, ahead of the final
     * result of the same operation.
     */
    public static final int NXY_PRESS_KEY = 17;
    public static final int NXY_DEFAULT_PIN = 18;
    public static final int NXY_CONNECT_TIMEOUT = 19;   //蓝牙连接超时
    public static final int NXY_KEY_DISCONNECT = 20;    //Key已断开
    public static final int NXY_PIN_INVALID_LENGTH = 21;
    public static final int NXY_PIN_TOO_SIMPLE = 22;
    public static final int NXY_PIN_SAME = 23;
    public static final int NXY_SN_NOT_MATCHE = 24; //序列号不匹配
}
