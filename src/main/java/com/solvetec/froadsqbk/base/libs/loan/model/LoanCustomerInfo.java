/*
 * Serializable data holder for a loan customer's id, name, mobile number, status, type and credit
 * demand, with plain getters and setters and no validation.
 */
package com.solvetec.froadsqbk.base.libs.loan.model;

import java.io.Serializable;

public class LoanCustomerInfo implements Serializable {
    private static final long SERIAL_VERSION = 42;
    private String creditDemand;
    private String custId;
    private String custMobile;
    private String custName;
    private String custStatus;
    private String custType;

    public LoanCustomerInfo() {
    }

    /**
     * Sets only the mobile number; every other field stays null.
     */
    public LoanCustomerInfo(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getCreditDemand() {
        return this.creditDemand;
    }

    public void setCreditDemand(String creditDemand) {
        this.creditDemand = creditDemand;
    }

    public String getCustId() {
        return this.custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustMobile() {
        return this.custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getCustName() {
        return this.custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustStatus() {
        return this.custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public String getCustType() {
        return this.custType;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    @Override
    public String toString() {
        // Prints all six fields under the label LoanCustomerInfoModel, and a null field appears as
        // null inside the quotes.
        return "LoanCustomerInfoModel{custId='" + this.custId + '\'' + ", custName='" + this.custName + '\'' + ", creditDemand='" + this.creditDemand + '\'' + ", custStatus='" + this.custStatus + '\'' + ", custType='" + this.custType + '\'' + ", custMobile='" + this.custMobile + '\'' + '}';
    }
}
