/*
 * Fixed settings for image capture: the save folder under external storage, switches for voice
 * prompts and for which images to save, the license file name, and a lookup from license error
 * codes to messages.
 */
package com.minovel.idcard.utils;

import android.os.Environment;

import java.util.HashMap;

public class IdcardConfig {

    public static final String saveImagePath= Environment.getExternalStorageDirectory().getPath()+"/alpha/IdCard/";

    public static final int adapterType = 0;

    /**
     * 是否播放语音
     */
    public static final boolean isPlayPrompt = false;

    /**
     * 是否保存人头图片
     */
    public static final boolean isSaveHead = true;
    /**
     * 是否保存身份证裁切图片
     */
    public static final boolean isSaveCrop = true;

    public static final int nAultType = 3;
    /**
     * 授权文件名
     */
    public static final String licenseId = "9B6424FA3C57C08F24AA.lic";

    /**
     * 返回错误码对应的提示信息，20~25以外返回空串
     */
    public static String getErrorInfo(int err_code) {
        // Codes outside 20 to 25 return the empty string. Inside that range a fresh map is built
        // on each call, and codes 20 and 23 share one message.
        String infoStr = "";
        if (err_code > 19 && err_code < 26) {
            HashMap<Integer, String> erroInfoMap = new HashMap<>();
            erroInfoMap.put(20, "请参考开发文档");
            erroInfoMap.put(21, "未读取到授权文件");
            erroInfoMap.put(22, "授权文件名称不能修改");
            erroInfoMap.put(23, "请参考开发文档");
            erroInfoMap.put(24, "授权信息验证失败");
            erroInfoMap.put(25, "授权已到期");
            infoStr = erroInfoMap.get(err_code);
        }
        return infoStr;
    }
}
