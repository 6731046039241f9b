package com.solvetec.eid.http.bean;

/**
 * A parsed server reply: its result code and its data text.
 */
public class ResponseResult {
    private String resultCode;
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
