/*
 * Maps an FTUserErrCode enum value to an int from IUKeyInterface.NxyErrorCodes, so results from
 * this library are reported in one shared code set. Several source values fold into one target,
 * and a value with no case keeps the starting number 10, which equals NXY_UNKNOW_ERROR.
 */
package com.rennobex.device.key;

import com.zenlevex.keyinterface.FTUserErrCode;

public class ErrCodeUtils {
    public static int matchErrCode(FTUserErrCode errCode) {
        // Starts at 10, the value of NXY_UNKNOW_ERROR, so the default branch returns unknown error
        // without assigning anything.
        int NXYErr = 10;
        // Switching on a null enum throws NullPointerException, so errCode must not be null.
        switch (errCode) {
            case FT_SUCCESS:
            // A connect success and a plain success both become NXY_SUCCESS (0), so callers cannot
            // tell them apart by the result.
            case FT_BT_CONNECT_SUCCESS: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_SUCCESS;
                break;
            }
            case FT_OPERATION_FAILED: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_OPERATION_FAILED;
                break;
            }
            case FT_NO_DEVICE: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_NO_DEVICE;
                break;
            }
            case FT_DEVICE_BUSY: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_DEVICE_BUSY;
                break;
            }

            case FT_INVALID_PARAMETER: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_INVALID_PARAMETER;
                break;
            }
            case FT_PASSWORD_WRONG: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID;
                break;
            }
            case FT_USER_CANCEL: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_USER_CANCEL;
                break;
            }
            case FT_OPERATION_TIMEOUT: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_OPERATION_TIMEOUT;
                break;
            }

            case FT_CERT_NOTMATCH:
            // A certificate mismatch is reported the same as no certificate: both give 8.
            case FT_NO_CERT: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_NO_CERT;
                break;
            }
            case FT_CERT_INVALID: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_CERT_INVALID;
                break;
            }
            //未知错误
            case FT_OTHER_ERROR: {
                // Gives 10, the same number the default branch returns.
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_UNKNOW_ERROR;
                break;
            }
            case FT_PIN_LOCK: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_LOCK;
                break;
            }
            case FT_OPERATION_INTERRUPT: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_OPERATION_INTERRUPT;
                break;
            }
            case FT_COMM_TIMEOUT:
            // Timeouts and other communication errors both give NXY_COMM_FAILED (13).
            case FT_COMM_ERROR: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_COMM_FAILED;
                break;
            }
            case FT_ENERGY_LOW: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_ENERGY_LOW;
                break;
            }
            // Target values do not follow the order of the cases; for example, an SN mismatch
            // gives 24 while the next case gives 23.
            case FT_SN_NOTMATCH: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_SN_NOT_MATCHE;
                break;
            }
            case FT_SAME_PASSWORD: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_SAME;
                break;
            }
            case FT_PASSWORD_INVALID_LENGTH: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_INVALID_LENGTH;
                break;
            }
            case FT_PASSWORD_TOO_SIMPLE: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_TOO_SIMPLE;
                break;
            }

            // Bluetooth turned off on the phone gives 15, and a platform without BLE gives 16.
            case FT_PHONE_BT_CLOSE: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_BLUETOOTH_DISABLE;
                break;
            }
            case FT_BLE_PLATFORM_NOT_SUPPORT_BLE: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_DEV_WITHOUT_BLE;
                break;
            }
            case FT_BT_DISCONNECT: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_KEY_DISCONNECT;
                break;
            }
            case FT_BT_CONNECT_TIMEOUT: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_PIN_FORMAT_ERROR;
                break;
            }
            case FT_DEFAULT_PIN: {
                NXYErr = IUKeyInterface.NxyErrorCodes.NXY_DEFAULT_PIN;
                break;
            }
            // Any enum constant without a case lands here and returns 10.
            default: {
                break;
            }
        }
        return NXYErr;
    }
}
