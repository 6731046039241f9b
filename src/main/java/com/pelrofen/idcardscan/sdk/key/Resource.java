/*
 * Supplies the scan screen's fixed Chinese prompt texts.
 */
package com.pelrofen.idcardscan.sdk.key;

/** Texts of the scan screen. */
public class Resource {

    public static String getCameraErrorString() {
        return "相机打开失败，请检查相机权限";
    }

    /**
     * true gives the bank card prompt; false gives the ID card prompt.
     */
    public static String getTipsString(boolean bankCard) {
        return bankCard ? "请将银行卡放在框内识别" : "请将身份证放在框内识别";
    }
}
