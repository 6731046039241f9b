package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Identity check answer: the customer's name, ID, photo and ID card details.
 */
public class CustCheckRespBean extends EmptyRequestBean {

    private String certNo;
    private String custName;
    private String userNameEn;

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getUserNameEn() {
        return userNameEn;
    }

    public void setUserNameEn(String userNameEn) {
        this.userNameEn = userNameEn;
    }

    // The photo, validity and address are read as fields by the OCR screens.
    public String headImage;
    public String validity;
    public String address;

    public String getHeadImage() {
        return headImage;
    }

    public String getValidity() {
        return validity;
    }

    public String getAddress() {
        return address;
    }
}
