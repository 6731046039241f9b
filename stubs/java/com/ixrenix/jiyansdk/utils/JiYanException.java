// Stand-in for the JiYan SDK's error: a code, a short message and a detail text.
package com.ixrenix.jiyansdk.utils;

public class JiYanException extends Exception {

    private final int code;
    private final String msg;
    private final String detail;

    public JiYanException(int code, String msg, String detail) {
        super(msg + ": " + detail);
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }
}
