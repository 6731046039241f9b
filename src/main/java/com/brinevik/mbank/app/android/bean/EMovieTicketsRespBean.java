/*
 * Four private String fields with getters only. KEY and cipherText are returned as stored, and
 * STATUS and MSG report the outcome.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 电影票签名(EHousekeeper/EMovieSign.do)响应：密钥及密文
 */
public class EMovieTicketsRespBean extends YTBaseVo {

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
