/*
 * Holds the data returned for reading a card's PINs: three PIN strings, plus a random value, MAC,
 * new ATR, reset PIN, version state and upgrade flag. Every field is a String with a plain getter
 * and setter. No value is parsed, checked or defaulted, so any field that is never set reads as
 * null.
 */
package com.solvetec.froadeid.base.libs.bean;

/** 
 * @ClassName: GetPinResultBean 
 * @Description:获取卡内的三组PIN 码 
 */
public class GetPinResultBean extends BaseBean<GetPinResultBean> {
    private String pin1;
    private String pin2;
    private String pin3;
    private String random;
    private String mac;
    private String newAtr;
    private String resetPin;
    /**
     * This is plain text that is not interpreted here.
     */
    private String versionState;
    /**
     * The flag is held as a String, not a boolean, so callers must compare its text themselves.
     */
    private String isUpgrade;

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(String isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getPin1() {
        return pin1;
    }

    public String getPin2() {
        return pin2;
    }

    public String getPin3() {
        return pin3;
    }

    public String getRandom() {
        return random;
    }

    public String getMac() {
        return mac;
    }

    public String getNewAtr() {
        return newAtr;
    }

    public String getResetPin() {
        return resetPin;
    }

    public String getVersionState() {
        return versionState;
    }

    public void setPin1(String pin1) {
        this.pin1 = pin1;
    }

    public void setPin2(String pin2) {
        this.pin2 = pin2;
    }

    public void setPin3(String pin3) {
        this.pin3 = pin3;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNewAtr(String newAtr) {
        this.newAtr = newAtr;
    }

    public void setResetPin(String resetPin) {
        this.resetPin = resetPin;
    }

    public void setVersionState(String versionState) {
        this.versionState = versionState;
    }
}
