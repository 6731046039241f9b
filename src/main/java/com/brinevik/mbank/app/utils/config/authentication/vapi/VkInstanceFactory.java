/*
 * Picks which card SDK to talk to. One path reads the brand from the stored device number, and the
 * other checks which SDK reports a card present. Both paths cache their choice in one static
 * field.
 */
package com.brinevik.mbank.app.utils.config.authentication.vapi;

import android.content.Context;
import android.text.TextUtils;

import com.solvetec.ukey.manager.VCardApi_FFT;
import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.VCardApi;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;

/**
 * v-key 保存了各个类型动态口令的品牌厂家，需要获取出来
 * 并通过工厂模式获取当前vk的接口实例
 */
public class VkInstanceFactory {

    /**
     * Holds the last instance chosen by either method; a lookup that matches no branch returns
     * this cached value, which stays null until some branch sets it.
     */
    private static IVCardApiInterface currentCardApi = null;

    /**
     * 获取蓝牙当前登录的接口
     */
    public static IVCardApiInterface getBTInstance(Context context) {
        String sn = SharedPreferencesUtil.getSharePreference(context,"session_equipNo","login");
        if (TextUtils.isEmpty(sn))
            return null;
        // The first two characters select the brand; a stored value shorter than two characters
        // makes substring throw.
        String type = sn.substring(0, 2);
        String btKeyType = StateCode.getVKKeyType(type);
        if (Common.isNullOrEmpty(btKeyType))
            return null;
        switch (btKeyType) {
            // 微网
            case "V网":
                currentCardApi = VCardApi.getInstance();

                break;
            // 方付通
            case "方付通":

                currentCardApi = VCardApi_FFT.getInstance();

                break;
        }
        return currentCardApi;
    }

    /**
     * 获取当前在位的v-key接口
     */
    public static IVCardApiInterface getVKInstance(Context context) {

        if (VCardApi.getInstance().hasVCard()) {
            currentCardApi = VCardApi.getInstance();
        }
        // This check runs second, so when both SDKs report a card this one wins; when neither
        // does, the previously cached instance is returned.
        if (VCardApi_FFT.getInstance().hasVCard()) {
            currentCardApi = VCardApi_FFT.getInstance();
        }
        return currentCardApi;
    }
}
