/*
 * STATUS, MSG, KEY and cipherText are private with getters only. Every field reads as null until
 * filled, and nothing here checks STATUS before KEY or cipherText is used.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 合作方H5数据加密(oufei/publicEncryption.do)响应：密钥及密文
 */
public class OFeiEncryRespBean extends YTBaseVo {

    private String STATUS;
    private String MSG;
    private String KEY;
    private String cipherText;

    public String getSTATUS() {
        return STATUS;
    }

    public String getMSG() {
        return MSG;
    }

    public String getKEY() {
        return KEY;
    }

    public String getCipherText() {
        return cipherText;
    }
}
