/*
 * Carries the result of fetching a COS instruction: the instruction string and its MAC, stored and
 * returned exactly as set.
 */
package com.solvetec.froadeid.base.libs.bean;

/** 
 * @ClassName: GetCosResultBean 
 * @Description: 获取COS指令的返回数据
 */
public class GetCosResultBean extends BaseBean<GetCosResultBean>{
    //安全指令:用于CLA 控制安全信道的指令建立和后续的指令确认，发送C-APDU和接收R-APDU。
    private String cosInstruction;
    //密钥相关的Mac 属性
    private String mac;
    public String getCosInstruction() {
        return cosInstruction;
    }
    public String getMac() {
        return mac;
    }

    /**
     * No format check is done here, so an empty or null instruction is kept as is.
     */
    public void setCosInstruction(String cosInstruction) {
        this.cosInstruction = cosInstruction;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
