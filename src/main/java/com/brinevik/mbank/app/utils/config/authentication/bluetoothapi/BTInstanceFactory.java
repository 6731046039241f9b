/*
 * Picks the bluetooth key driver for the device the user logged in with. The serial number saved
 * under session_equipNo in the login preferences gives a two-character prefix, StateCode maps that
 * prefix to a maker name, and the switch turns the name into an IUKeyInterface, which is also kept
 * in currentBTKey.
 */
package com.brinevik.mbank.app.utils.config.authentication.bluetoothapi;

import android.content.Context;
import android.text.TextUtils;

import com.rennobex.device.key.IUKeyInterface;
import com.rennobex.device.key.RennoBexBT_FT;
import com.rennobex.device.key.RennoBexBT_HB;
import com.rennobex.device.key.RennoBexBT_HT;
import com.rennobex.device.key.RennoBexBT_JS;
import com.rennobex.device.key.RennoBexBT_RA;
import com.rennobex.device.key.RennoBexBT_WQ;
import com.mividex.nxykey.RennoBexBT_ES;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

/**
 * 蓝牙key 保存了各个类型key的品牌厂家，通过key序列号前两位获取当前key的接口实例
 */
public class BTInstanceFactory {

    /**
     * Reassigned only on a match; a lookup that returns null leaves the previous value in place.
     */
    private static IUKeyInterface currentBTKey = null;

    /**
     * 获取蓝牙当前登录的接口
     */
    public static IUKeyInterface getBTInstance(Context context) {
        String sn = SharedPreferencesUtil.getSharePreference(context, "session_equipNo", "login");
        // A missing or one-character serial number has no prefix, so no driver is chosen and null
        // is returned.
        if (TextUtils.isEmpty(sn) || sn.length() < 2)
            return null;
        String btKeyType = StateCode.getBTKeyType(sn.substring(0, 2));
        if (Common.isNullOrEmpty(btKeyType))
            return null;
        switch (btKeyType) {
            case "握奇":
                currentBTKey = new RennoBexBT_WQ();
                break;
            case "飞天":
                currentBTKey = new RennoBexBT_FT();
                break;
            case "坚石诚信":
                currentBTKey = new RennoBexBT_JS();
                break;
            case "恒宝":
                currentBTKey = new RennoBexBT_HB();
                break;
            // The last three makers' drivers come from their getInstance methods, while the first
            // four get a new object on each call.
            case "神州融安":
                currentBTKey = RennoBexBT_RA.getInstance();
                break;
            case "海泰方圆":
                currentBTKey = RennoBexBT_HT.getInstance();
                break;
            case "文鼎创":
                currentBTKey = RennoBexBT_ES.getInstance();
                break;
            default:
                return null;
        }
        return currentBTKey;
    }
}
