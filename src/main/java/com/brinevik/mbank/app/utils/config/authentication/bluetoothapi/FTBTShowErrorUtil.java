/*
 * Maps a bluetooth key driver's status code to a user-facing message and shows it as a short
 * toast. getErrorMsg has no side effects and can be used alone. showErrorMsg wraps it and, when
 * handed an Activity, posts the toast to that Activity's UI thread, so it can then be called from
 * any thread.
 */
package com.brinevik.mbank.app.utils.config.authentication.bluetoothapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.rennobex.device.key.IUKeyInterface;
import com.brinevik.utils.ToastTools;

/**
 * 蓝牙key错误提示: turns a driver's state code (IUKeyInterface.NxyErrorCodes) into a message
 * and shows it on the screen's UI thread. The driver's own message is shown where it gives one.
 */
public class FTBTShowErrorUtil {

    /**
     * Each listed code returns its fixed text and ignores msg. Only an unlisted code uses the
     * driver's msg, and when that is empty it falls back to a generic text with the code appended:
     * code 99 with an empty msg gives 蓝牙key操作失败(99).
     */
    public static String getErrorMsg(int stateCode, String msg) {
        switch (stateCode) {
            case IUKeyInterface.NxyErrorCodes.NXY_OPERATION_FAILED:
                return "操作失败";
            case IUKeyInterface.NxyErrorCodes.NXY_NO_DEVICE:
                return "未找到蓝牙key，请确认key已开启";
            case IUKeyInterface.NxyErrorCodes.NXY_DEVICE_BUSY:
                return "设备忙，请稍后再试";
            case IUKeyInterface.NxyErrorCodes.NXY_INVALID_PARAMETER:
                return "参数错误";
            case IUKeyInterface.NxyErrorCodes.NXY_PASSWORD_INVALID:
                return "密码错误";
            case IUKeyInterface.NxyErrorCodes.NXY_USER_CANCEL:
                return "用户取消操作";
            case IUKeyInterface.NxyErrorCodes.NXY_OPERATION_TIMEOUT:
                return "操作超时";
            case IUKeyInterface.NxyErrorCodes.NXY_NO_CERT:
                return "证书不存在";
            case IUKeyInterface.NxyErrorCodes.NXY_CERT_INVALID:
                return "证书无效";
            case IUKeyInterface.NxyErrorCodes.NXY_PIN_LOCK:
                return "密码已锁定";
            case IUKeyInterface.NxyErrorCodes.NXY_OPERATION_INTERRUPT:
                return "操作被中断";
            case IUKeyInterface.NxyErrorCodes.NXY_COMM_FAILED:
                return "通讯失败";
            case IUKeyInterface.NxyErrorCodes.NXY_ENERGY_LOW:
                return "蓝牙key电量低";
            case IUKeyInterface.NxyErrorCodes.NXY_BLUETOOTH_DISABLE:
                return "请打开手机蓝牙";
            case IUKeyInterface.NxyErrorCodes.NXY_DEV_WITHOUT_BLE:
                return "手机不支持蓝牙4.0";
            case IUKeyInterface.NxyErrorCodes.NXY_DEFAULT_PIN:
                return "当前为初始密码，请先修改密码";
            case IUKeyInterface.NxyErrorCodes.NXY_PIN_FORMAT_ERROR:
                return "密码格式错误";
            case IUKeyInterface.NxyErrorCodes.NXY_KEY_DISCONNECT:
                return "蓝牙key已断开";
            case IUKeyInterface.NxyErrorCodes.NXY_PIN_INVALID_LENGTH:
                return "密码长度错误";
            case IUKeyInterface.NxyErrorCodes.NXY_PIN_TOO_SIMPLE:
                return "密码过于简单";
            case IUKeyInterface.NxyErrorCodes.NXY_PIN_SAME:
                return "新旧密码相同";
            case IUKeyInterface.NxyErrorCodes.NXY_SN_NOT_MATCHE:
                return "序列号与设备不匹配";
            default:
                return TextUtils.isEmpty(msg) ? "蓝牙key操作失败(" + stateCode + ")" : msg;
        }
    }

    public static void showErrorMsg(final Context context, int stateCode, String msg) {
        final String text = getErrorMsg(stateCode, msg);
        // Without an Activity the toast is shown directly on the calling thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastTools.showShort(context, text);
                }
            });
        } else {
            ToastTools.showShort(context, text);
        }
    }
}
