package com.brinevik.mbank.app.utils.config.authentication.base;

import java.io.Serializable;

/**
 * What a security factor collected: the SMS/dynamic code, the keyboard's ciphertext of the
 * confirm code, and the guard against a second submit.
 */
public class BaseSecurityBean implements Serializable {

    private String dynamicPass1;
    private String confirmCode;
    private boolean preventResubmitTag;

    public String getDynamicPass1() {
        return dynamicPass1;
    }

    public void setDynamicPass1(String dynamicPass1) {
        this.dynamicPass1 = dynamicPass1;
    }

    public String getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public boolean isPreventResubmitTag() {
        return preventResubmitTag;
    }

    public void setPreventResubmitTag(boolean preventResubmitTag) {
        this.preventResubmitTag = preventResubmitTag;
    }
}
