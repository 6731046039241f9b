/*
 * Holds the reply to a certificate update: the common status fields plus the DN and the signing
 * certificate as text.
 */
package com.renlelio.nxy.net.bean.response;

import com.renlelio.nxy.net.bean.ResponseBody;

/**
 * 证书更新应答：由 Gson 按字段名从解密后的应答 JSON 填充
 */
public class UpdateCertReponse extends ResponseBody {
    private String resultCode;
    private String resultMsg;
    private int pinErrNum;
    /**
     * Filled only from JSON keys spelled exactly DN and signCert. An absent key leaves null.
     */
    private String DN;
    private String signCert;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public int getPinErrNum() {
        return pinErrNum;
    }

    public String getDN() {
        return DN;
    }

    public String getSignCert() {
        return signCert;
    }
}
