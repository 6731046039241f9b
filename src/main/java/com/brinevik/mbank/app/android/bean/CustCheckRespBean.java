/*
 * STATUS, MSG, certNo, custName and userNameEn are private with getters only. headImage, validity
 * and address are public fields that are read and written directly, and headImage and validity
 * also have getters. No field is checked, so any may be null.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 身份证识别信息查询(register/qryOCRCertInfo.do)响应：证件号、姓名、英文名、头像、有效期及住址
 */
public class CustCheckRespBean extends YTBaseVo {

    private String STATUS;
    private String MSG;
    private String certNo;
    private String custName;
    private String userNameEn;
    public String headImage;
    public String validity;
    public String address;

    public String getSTATUS() {
        return STATUS;
    }

    public String getMSG() {
        return MSG;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCustName() {
        return custName;
    }

    public String getUserNameEn() {
        return userNameEn;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getValidity() {
        return validity;
    }
}
