/*
 * Gson target for the eID support reply from the server and for its cached copy. Every field stays
 * a String, so callers compare against "1" literally or parse the numbers themselves.
 */
package com.solvetec.libreadcard.constants;

public class UpdateModelBean {
    /**
     * 服务端接口的回参状态码，code为1代表成功
     */
    private String code;
    /**
     * 是否能开通eid，1表示目前可以开通eid
     */
    private String isSupport;
    /**
     * 多久更新一次，单位按天计算
     */
    private String updateStep;
    /**
     * 更新时间
     */
    private String updateTime;

    public String getCode() {
        return code;
    }

    public String getIsSupport() {
        return isSupport;
    }

    /**
     * Read as an int day count in isCanCreateESE, where "0" means the cached reply never expires
     * and a negative value ends the check.
     */
    public String getUpdateStep() {
        return updateStep;
    }

    /**
     * Added to the step converted to milliseconds and compared with the system clock, so it is
     * used as epoch milliseconds.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public void setUpdateStep(String updateStep) {
        this.updateStep = updateStep;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "UpdateModelBean{" +
                "code='" + code + '\'' +
                ", updateStep='" + updateStep + '\'' +
                ", isSupport='" + isSupport + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
