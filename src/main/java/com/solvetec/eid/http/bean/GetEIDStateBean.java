/*
 * Carries an eID activation state and a mobile number as plain strings on top of
 * AuthResponseResult. Both fields start null and are set through setters. toString quotes both
 * values, printing a null one as 'null'.
 */
package com.solvetec.eid.http.bean;

public class GetEIDStateBean extends AuthResponseResult {
    private String eidIsActivation;
    private String mobile;

    public String getEidIsActivation() {
        return eidIsActivation;
    }

    public String getMobile() {
        return mobile;
    }

    public void setEidIsActivation(String eidIsActivation) {
        this.eidIsActivation = eidIsActivation;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "GetEIDStateBean{" +
                "eidIsActivation='" + eidIsActivation + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
