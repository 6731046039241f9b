/*
 * Serializable carrier for the outcome of a password keyboard entry. It holds a check flag with an
 * error code and message, the allowed input length, the entered plain text and its hashed form.
 * Values come from one of two convenience constructors or from setters. toString renders all six
 * fields.
 */
package com.solvetec.eid.manager.keyboard;

import java.io.Serializable;

public class PswdEntity implements Serializable {

    /**
     * 用户录入密码--检验结果
     */
    private boolean flag;
    /**
     * 错误码
     */
    private int errCode;
    /**
     * 错误信息
     */
    private String errMsg;

    /**
     * 用户密码可录入位数
     */
    private int pwdLen;
    /**
     * 用户录入明文
     */
    private String inputPwd;
    /**
     * 录入再输入后的密码密文
     */
    private String pwdHash;

    public PswdEntity() {
    }

    /**
     * Leaves flag false, errCode and pwdLen 0 and errMsg null.
     */
    public PswdEntity(String inputPwd, String pwdHash) {
        this.inputPwd = inputPwd;
        this.pwdHash = pwdHash;
    }

    /**
     * Leaves errCode and pwdLen 0 and both password fields null.
     */
    public PswdEntity(boolean flag, String errMsg) {
        this.flag = flag;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getInputPwd() {
        return inputPwd;
    }

    public String getPwdHash() {
        return pwdHash;
    }

    public int getPwdLen() {
        return pwdLen;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setInputPwd(String inputPwd) {
        this.inputPwd = inputPwd;
    }

    public void setPwdHash(String pwdHash) {
        this.pwdHash = pwdHash;
    }

    public void setPwdLen(int pwdLen) {
        this.pwdLen = pwdLen;
    }

    @Override
    public String toString() {
        // Prints every field, inputPwd included as plain text.
        return "PswdEntity{" +
                "flag=" + flag +
                ", errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", pwdLen=" + pwdLen +
                ", inputPwd='" + inputPwd + '\'' +
                ", pwdHash='" + pwdHash + '\'' +
                '}';
    }
}
