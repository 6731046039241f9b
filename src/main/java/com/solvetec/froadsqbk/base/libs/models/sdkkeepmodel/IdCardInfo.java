/*
 * Plain serializable holder for nine string fields of identity-card data, set and read through
 * getters and setters. It has no JSON body and does no parsing or validation.
 */
package com.solvetec.froadsqbk.base.libs.models.sdkkeepmodel;

import java.io.Serializable;

public class IdCardInfo implements Serializable {
    private static final long serialVersionUID = 42L;

    private String address;

    /**
     * beginTime and endTime are independent strings; nothing here checks that begin comes before
     * end or that either one is a valid date.
     */
    private String beginTime;

    /**
     * The birth date is also raw text, so any age or date arithmetic must parse it first.
     */
    private String birthDate;
    private String endTime;
    private String gender;
    /**
     * The number is a string, which keeps any leading zeros or letters intact.
     */
    private String idnum;
    private String name;
    private String nation;
    private String signingOrganization;

    public String getAddress() {
        return address;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGender() {
        return gender;
    }

    public String getIdnum() {
        return idnum;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getSigningOrganization() {
        return signingOrganization;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setSigningOrganization(String signingOrganization) {
        this.signingOrganization = signingOrganization;
    }
}
