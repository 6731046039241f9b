/*
 * Serializable holder for one eID operation result: the operation code, a status code, a numeric
 * result and a text body. Setters let callers change any field after construction, and toString
 * prints all four values for logging.
 */
package com.solvetec.photoeid;

import java.io.Serializable;

public class EidResultModel implements Serializable {
    /**
     * A fixed serial version keeps the serialized form readable while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 42L;
    /**
     * The router thread sets operate to the request's message code (20, 18 or 19), or to 17 when
     * channel selection fails, and sets code to 1 or 2.
     */
    private int operate;
    private int code;
    /**
     * Long so that sign-engine return codes can be stored unchanged.
     */
    private long result;
    private String body;

    public EidResultModel(int operate, int code, long result, String body) {
        this.operate = operate;
        this.code = code;
        this.result = result;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public int getOperate() {
        return operate;
    }

    public long getResult() {
        return result;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public void setResult(long result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "EidResultModel{" +
                "operate=" + operate +
                ", code=" + code +
                ", result=" + result +
                ", body='" + body + '\'' +
                '}';
    }
}
