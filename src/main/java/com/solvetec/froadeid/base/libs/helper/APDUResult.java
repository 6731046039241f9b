/*
 * Wraps one card reply as a success flag, the reply text and a numeric code. TransmitADPUHelper
 * builds one from each callback, and the shared EMPTY instance stands for a timed-out reply.
 */
package com.solvetec.froadeid.base.libs.helper;

public class APDUResult {

    private boolean success;


    private String msg;


    /**
     * Stays at 0xFFFF unless the int constructor or setResCode changes it, so the boolean
     * constructor always leaves this default.
     */
    private int resCode = 0xFFFF; //错误码

    public static final APDUResult EMPTY = new APDUResult(false,"FFFF:未知异常");

    public APDUResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }


    public APDUResult(int resCode, String msg) {
        this.resCode = resCode;
        this.msg = msg;
    }

    /**
     * 判断返回的报文是否是9000
     *
     * @return  true当返回的是9000
     */
    public boolean isEndsWith9000() {
        // Checks the flag first, so a failed result whose text ends in 9000 still returns false.
        return success && msg.endsWith(
                "9000");

    }


    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "APDUResult{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                '}';
    }


    /**
     * Copies only success and msg, so the copy's resCode goes back to 0xFFFF. A null argument
     * returns the shared EMPTY object itself.
     */
    public APDUResult newBuild(APDUResult cloneResult) {
        return cloneResult != null ? new APDUResult(cloneResult.success,
                cloneResult.msg) : EMPTY;
    }
}
