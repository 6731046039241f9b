/*
 * Holds everything recognized from one side of an ID card: the text fields, the paths of the saved
 * original and trimmed images, and flags about image quality and orientation. It is Serializable,
 * so the whole object can be passed as a single extra. Every field is a plain property with a
 * getter and a setter, and none of them checks its value.
 */
package com.pelrofen.idcardscan.sdk;

import java.io.Serializable;

/** One recognised ID card side, returned in EXTRA_KEY_RESULT. */
public class ResultData implements Serializable {
    /**
     * The serial version is fixed at 1. Old serialized forms stay readable only while this value
     * is kept and field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every text field stays null until the recognizer sets it. Nothing here checks the format of
     * a date or ID number.
     */
    private String id, name, sex, national, birthday, address, validity, issueauthority;
    private String regtime, oriImagePath, trimImagePath;
    /**
     * These ints hold whatever values the recognizer sets. They default to 0, and this class does
     * not limit their range.
     */
    private int blurImage, isColorImage, angel;
    /**
     * Both flags default to false, so a result that never had them set reads as a back side that
     * is incomplete.
     */
    private boolean isFront, isComplete;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getNational() { return national; }
    public void setNational(String national) { this.national = national; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getValidity() { return validity; }
    public void setValidity(String validity) { this.validity = validity; }
    public String getIssueauthority() { return issueauthority; }
    public void setIssueauthority(String issueauthority) { this.issueauthority = issueauthority; }
    public String getRegtime() { return regtime; }
    public void setRegtime(String regtime) { this.regtime = regtime; }
    public String getOriImagePath() { return oriImagePath; }
    public void setOriImagePath(String oriImagePath) { this.oriImagePath = oriImagePath; }
    public String getTrimImagePath() { return trimImagePath; }
    public void setTrimImagePath(String trimImagePath) { this.trimImagePath = trimImagePath; }
    public int getBlurImage() { return blurImage; }
    public void setBlurImage(int blurImage) { this.blurImage = blurImage; }
    public int getIsColorImage() { return isColorImage; }
    public void setIsColorImage(int isColorImage) { this.isColorImage = isColorImage; }
    public int getAngel() { return angel; }
    public void setAngel(int angel) { this.angel = angel; }
    /**
     * The boolean getters use the is prefix, and their setters are named setIsFront and
     * setIsComplete.
     */
    public boolean isFront() { return isFront; }
    public void setIsFront(boolean isFront) { this.isFront = isFront; }
    public boolean isComplete() { return isComplete; }
    public void setIsComplete(boolean isComplete) { this.isComplete = isComplete; }
}
