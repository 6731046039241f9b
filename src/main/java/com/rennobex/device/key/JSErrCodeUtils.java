/*
 * Maps a JSUserErrCode enum value to an int from IUKeyInterface.NxyErrorCodes, giving each case
 * the same target as the matching case name in ErrCodeUtils. Several source values fold into one
 * target, and any value with no case keeps the starting number 10, equal to NXY_UNKNOW_ERROR.
 */
package com.rennobex.device.key;

import com.dorrimex.keyinterface.JSUserErrCode;

public class JSErrCodeUtils {

    public static int matchErrCode(JSUserErrCode errCode) {
        // Starts at 10, so the default branch needs no assignment and yields the unknown-error
        // value.
        int NXYErr = 10;
        // A null errCode throws NullPointerException at the switch, before any case runs.
        switch (errCode) {
            case JS_SUCCESS:// 操作成功
            case JS_BT_CONNECT_SUCCESS://蓝牙连接成功
                // Both kinds of success give 0. This branch has no braces but behaves the same as
                // the braced cases.
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_SUCCESS;
                break;
            case JS_OPERATION_FAILED: {//操作失败
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_OPERATION_FAILED;
                break;
            }
            case JS_NO_DEVICE: {// 未找到设备
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_NO_DEVICE;
                break;
            }
            case JS_DEVICE_BUSY: {// 设备忙
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_DEVICE_BUSY;
                break;
            }
            case JS_INVALID_PARAMETER: {// 无效的参数
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_INVALID_PARAMETER;
                break;
            }
            case JS_PASSWORD_WRONG: {// 密码错误
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID;
                break;
            }
            case JS_USER_CANCEL: {// 用户取消操作
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_USER_CANCEL;
                break;
            }
            case JS_OPERATION_TIMEOUT: {// 操作超时
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_OPERATION_TIMEOUT;
                break;
            }
            // Missing and mismatched certificates both give 8.
            case JS_NO_CERT:
            case JS_CERT_NOTMATCH:
            {// 无证书
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_NO_CERT;
                break;
            }
            case JS_CERT_INVALID: {// 证书失效
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_CERT_INVALID;
                break;
            }
            case JS_OTHER_ERROR: {// 其他错误
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_UNKNOW_ERROR;
                break;
            }
            case JS_PIN_LOCK: {// PIN码锁死
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_LOCK;
                break;
            }
            case JS_OPERATION_INTERRUPT: {//操作中断
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_OPERATION_INTERRUPT;
                break;
            }
            // Communication errors and timeouts both give 13, so callers see one code for both.
            case JS_COMM_ERROR:
            case JS_COMM_TIMEOUT:
            {//通信错误(超时，中断)
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_COMM_FAILED;
                break;
            }
            case JS_ENERGY_LOW: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_ENERGY_LOW;
                break;
            }
            case JS_SN_NOTMATCH: {//sn不匹配
                // An SN mismatch gives 24. The targets are not numbered in case order, so compare
                // against the named constants, not their positions.
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_SN_NOT_MATCHE;
                break;
            }
            case JS_SAME_PASSWORD: {//新旧密码一致
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_SAME;
                break;
            }
            case JS_PASSWORD_INVALID_LENGTH: {//无效的密码长度
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_INVALID_LENGTH;
                break;
            }
            case JS_PASSWORD_TOO_SIMPLE: {//密码过于简单
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_TOO_SIMPLE;
                break;
            }

            // Bluetooth turned off gives 15, and a platform without BLE gives 16.
            case JS_PHONE_BT_CLOSE: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_BLUETOOTH_DISABLE;
                break;
            }
            case JS_BLE_PLATFORM_NOT_SUPPORT_BLE: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_DEV_WITHOUT_BLE;
                break;
            }
            case JS_BT_DISCONNECT: {
                // A dropped Bluetooth link gives NXY_KEY_DISCONNECT (20).
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_KEY_DISCONNECT;
                break;
            }
            case JS_BT_CONNECT_TIMEOUT: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_FORMAT_ERROR;
                break;
            }
            case JS_DEFAULT_PIN: {
                // A default PIN gives 18.
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_DEFAULT_PIN;
                break;
            }
            // Unlisted constants land here and return the initial 10.
            default: {
                break;
            }
        }
        // Callers get a single int; the JSUserErrCode itself is not kept.
        return NXYErr;
    }
}
