/*
 * Plain holder for three strings: liveness data, a customer face image and a memo. Unlike most
 * beans here, it does not extend YTBaseVo.
 */
package com.brinevik.mbank.app.android.plugin.bean;

public class FaceLiveRepBean {

    private String livenessData;
    private String custFaceImg;
    private String memo;

    public String getLivenessData() {
        return livenessData;
    }

    public void setLivenessData(String livenessData) {
        this.livenessData = livenessData;
    }

    public String getCustFaceImg() {
        return custFaceImg;
    }

    public void setCustFaceImg(String custFaceImg) {
        this.custFaceImg = custFaceImg;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
