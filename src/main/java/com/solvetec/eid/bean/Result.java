/*
 * Mutable carrier for the outcome of a card operation: a success flag, a state code and a message,
 * plus optional string fields for data read from the card and a string list. The three-argument
 * constructor sets only the outcome fields; everything else is filled through setters and stays
 * null until then. Accessors read and write the fields directly, with no checks and no copying.
 */
package com.solvetec.eid.bean;

import java.util.ArrayList;

public class Result {


    /**
     * 操作状态
     */
    private boolean flag;
    /**
     * Kept as a String, so callers compare codes with equals rather than ==.
     */
    private String stateCode;
    private String message;

    /**
     * 返回数据
     */
    private String idcarrier;
    /**
     * This and the data fields after it are set only through their setters.
     */
    private String eid_type;
    private String public_key;
    private String eid_sign;
    //商密电子证件返回数据
    private String carrier_sn;
    private String carrier_pub_key;
    private String cos_version;
    private String eid_card_info;
    private String eid_card_pwd_info;
    private String eid_org_id;
    private String eid_random_16;
    private String eid_pubkey_sign_type;


    /**
     * 指纹随机数列表
     */
    private ArrayList<String> revList;

    /**
     * Sets flag, stateCode and message; the data fields and revList start null.
     */
    public Result(boolean flag, String stateCode, String message) {
        this.flag = flag;
        this.stateCode = stateCode;
        this.message = message;
    }

    /**
     * Leaves flag false and every other field null.
     */
    public Result() {
    }

    public String getCarrier_pub_key() {
        return carrier_pub_key;
    }

    public String getCarrier_sn() {
        return carrier_sn;
    }

    public String getCos_version() {
        return cos_version;
    }

    public String getEid_card_info() {
        return eid_card_info;
    }

    public String getEid_card_pwd_info() {
        return eid_card_pwd_info;
    }

    public String getEid_org_id() {
        return eid_org_id;
    }

    public String getEid_pubkey_sign_type() {
        return eid_pubkey_sign_type;
    }

    public String getEid_random_16() {
        return eid_random_16;
    }

    public String getEid_sign() {
        return eid_sign;
    }

    public String getEid_type() {
        return eid_type;
    }

    public String getIdcarrier() {
        return idcarrier;
    }

    public String getMessage() {
        return message;
    }

    public String getPublic_key() {
        return public_key;
    }

    /**
     * May be null; it is the stored list itself, not a copy.
     */
    public ArrayList<String> getRevList() {
        return revList;
    }

    public String getStateCode() {
        return stateCode;
    }

    /**
     * Named isFlag rather than getFlag, following the JavaBean naming for boolean properties.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setCarrier_pub_key(String carrier_pub_key) {
        this.carrier_pub_key = carrier_pub_key;
    }

    public void setCarrier_sn(String carrier_sn) {
        this.carrier_sn = carrier_sn;
    }

    public void setCos_version(String cos_version) {
        this.cos_version = cos_version;
    }

    public void setEid_card_info(String eid_card_info) {
        this.eid_card_info = eid_card_info;
    }

    public void setEid_card_pwd_info(String eid_card_pwd_info) {
        this.eid_card_pwd_info = eid_card_pwd_info;
    }

    public void setEid_org_id(String eid_org_id) {
        this.eid_org_id = eid_org_id;
    }

    public void setEid_pubkey_sign_type(String eid_pubkey_sign_type) {
        this.eid_pubkey_sign_type = eid_pubkey_sign_type;
    }

    public void setEid_random_16(String eid_random_16) {
        this.eid_random_16 = eid_random_16;
    }

    public void setEid_sign(String eid_sign) {
        this.eid_sign = eid_sign;
    }

    public void setEid_type(String eid_type) {
        this.eid_type = eid_type;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setIdcarrier(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getRevList.
     */
    public void setRevList(ArrayList<String> revList) {
        this.revList = revList;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Prints every field except revList; unset fields appear as null.
     */
    @Override
    public String toString() {
        return "Result{" +
                "flag=" + flag +
                ", stateCode='" + stateCode + '\'' +
                ", message='" + message + '\'' +
                ", idcarrier='" + idcarrier + '\'' +
                ", eid_type='" + eid_type + '\'' +
                ", public_key='" + public_key + '\'' +
                ", eid_sign='" + eid_sign + '\'' +
                ", carrier_sn='" + carrier_sn + '\'' +
                ", carrier_pub_key='" + carrier_pub_key + '\'' +
                ", cos_version='" + cos_version + '\'' +
                ", eid_card_info='" + eid_card_info + '\'' +
                ", eid_card_pwd_info='" + eid_card_pwd_info + '\'' +
                ", eid_org_id='" + eid_org_id + '\'' +
                ", eid_random_16='" + eid_random_16 + '\'' +
                ", eid_pubkey_sign_type='" + eid_pubkey_sign_type + '\'' +
                '}';
    }
}
