/*
 * STATUS, MSG and decryptData have getters only. decryptData is returned as stored and is null
 * when it was never filled.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 合作方H5数据解密(oufei/publicDecryption.do)响应：解密后的明文
 */
public class OFeiDecryRespBean extends YTBaseVo {

    private String STATUS;
    private String MSG;
    private String decryptData;

    public String getSTATUS() {
        return STATUS;
    }

    public String getMSG() {
        return MSG;
    }

    public String getDecryptData() {
        return decryptData;
    }
}
