/*
 * Holds the partial public key reply: the result code and message, the PIN error count, and the
 * values E and Q1 as text.
 */
package com.renlelio.nxy.net.bean.response;

import com.renlelio.nxy.net.bean.ResponseBody;

/**
 * 在线生成部分公钥应答：由 Gson 按字段名从解密后的应答 JSON 填充
 */
public class GeneratePartPublicKeyResponse extends ResponseBody {
    private String resultCode;
    private String resultMsg;
    private int pinErrNum;
    /**
     * E and Q1 receive only JSON keys with these exact names. A missing key leaves the value null.
     */
    private String E;
    private String Q1;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public int getPinErrNum() {
        return pinErrNum;
    }

    public String getE() {
        return E;
    }

    public String getQ1() {
        return Q1;
    }
}
