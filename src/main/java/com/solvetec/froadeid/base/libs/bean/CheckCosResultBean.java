/*
 * Holds the result of checking a card's personalization: a MAC, a card number and a version state.
 * Each is a plain String with a getter and setter, and none is validated or defaulted.
 */
package com.solvetec.froadeid.base.libs.bean;

/** 
 * @ClassName: CheckCosResultBean 
 * @Description: 易通个性化结果校验的返回数据
 */
public class CheckCosResultBean extends BaseBean<CheckCosResultBean> {
    //MAC:签名
    private String mac;

    //易通卡卡号
    private String nxyCardNo;
    /**
     *
     版本更新状态：本次整卷更新状态：0 ：数据不用更新mac,新版本,可用状态
     1 ：数据需要更新,mac已更新
     9 :下载失败, mac需要重新下载，不需要调整卡数据，然后重新交易
     H：卡数据异常， 需要调整卡数据，再重新调用交易
     R：需要替换
     I：需注销
     E：错误需要再更新*/
    private String versionState;
    public String getMac() {
        return mac;
    }

    public String getNxyCardNo() {
        return nxyCardNo;
    }

    public String getVersionState() {
        return versionState;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNxyCardNo(String nxyCardNo) {
        this.nxyCardNo = nxyCardNo;
    }

    /**
     * The value is kept as given; callers must match it against the codes listed on the field, and
     * null or any other text passes through unchanged.
     */
    public void setVersionState(String versionState) {
        this.versionState = versionState;
    }
}
