package com.solvetec.froadeid.base.libs.bean;

/**
 * Envelope of the COS server's answers: result code ("0000" on success), its description, the
 * session token and the payload.
 */
public class BaseBean<T> {
    private String resultCode;
    private String resultDesc;
    private String token;
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
