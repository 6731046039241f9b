/*
 * Holds a bank-card scan outcome: state code, card number and two Base64 images named zhengImage
 * and personImage, which AccountOCRLNBean does not carry. All values are set only.
 */
package com.brinevik.mbank.app.android.plugin.ocr;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 银行卡识别结果：状态码、卡号及身份证图片Base64
 */
public class AccountOCRBean extends YTBaseVo {

    private String state;
    private String accountNumber;
    private String zhengImage;
    private String personImage;

    public void setState(String state) {
        this.state = state;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setZhengImage(String zhengImage) {
        this.zhengImage = zhengImage;
    }

    public void setPersonImage(String personImage) {
        this.personImage = personImage;
    }
}
