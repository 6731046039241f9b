/*
 * Collects one ID-card scan result as sixteen string fields written through setters only: state,
 * side, identity text, three further fields and three Base64 images. Compared with IDOCRLNBean it
 * adds userNameEn, photo and accountNumber, and the other thirteen fields match it by name.
 */
package com.brinevik.mbank.app.android.plugin.ocr;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 身份证识别结果：状态码、正反面、证件信息及图片Base64
 */
public class IDOCRBean extends YTBaseVo {

    private String state;
    /**
     * Text, like the state code; no numeric conversion is done.
     */
    private String frontOrBack;
    private String certNo;
    private String userName;
    private String userNameEn;
    private String gender;
    private String nation;
    private String birthday;
    private String home;
    private String address;
    private String validity;
    /**
     * photo is separate from zhengImage, headImage and personImage; nothing here ties them
     * together.
     */
    private String photo;
    /**
     * A card number held on an ID result, beside the identity fields.
     */
    private String accountNumber;
    private String zhengImage;
    private String headImage;
    private String personImage;

    public void setState(String state) {
        this.state = state;
    }

    public void setFrontOrBack(String frontOrBack) {
        this.frontOrBack = frontOrBack;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNameEn(String userNameEn) {
        this.userNameEn = userNameEn;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setZhengImage(String zhengImage) {
        this.zhengImage = zhengImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setPersonImage(String personImage) {
        this.personImage = personImage;
    }
}
