/*
 * Holds the manager's name and mobile number as two Strings with getters and setters. Neither is
 * checked or formatted, so manageMobile is kept exactly as received.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * The customer's account manager (base/qryManagerInfobyPhone.do).
 */
public class MangerPhoneResultBean extends EmptyRequestBean {

    private String manageName;
    private String manageMobile;

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public String getManageMobile() {
        return manageMobile;
    }

    public void setManageMobile(String manageMobile) {
        this.manageMobile = manageMobile;
    }

}
