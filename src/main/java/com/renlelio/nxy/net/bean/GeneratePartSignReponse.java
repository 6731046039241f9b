/*
 * Holds the step-signing reply: the status, the PIN error count, and three signature parts S2, S3
 * and R as text.
 */
package com.renlelio.nxy.net.bean.response;

import com.renlelio.nxy.net.bean.ResponseBody;

/**
 * 在线分步签名应答：由 Gson 按字段名从解密后的应答 JSON 填充
 */
public class GeneratePartSignReponse extends ResponseBody {
    private String resultCode;
    private String resultMsg;
    private int pinErrNum;
    /**
     * S2, S3 and R are filled only from JSON keys with exactly these names. An absent key leaves
     * null, so callers must check before use.
     */
    private String S2;
    private String S3;
    private String R;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public int getPinErrNum() {
        return pinErrNum;
    }

    public String getS2() {
        return S2;
    }

    public String getS3() {
        return S3;
    }

    public String getR() {
        return R;
    }
}
