/*
 * Holds ten text fields read from a JSON object by objectFromData, with a plain getter and setter
 * for each and no parsing or checks of its own.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class VersionBean extends YTBaseVo {

    /**
     * No field has an initial value, so any key absent from the JSON reads null from its getter.
     */
    private String BANK_NO;
    private String CHNL_TYPE;
    private String CLIENT_TYPE;
    private String CURRENT_VERSION;
    /**
     * IS_UPDT is text rather than boolean, so callers must compare its string value;
     * CURRENT_VERSION and VERSION_ID are also text and would order character by character, not
     * numerically.
     */
    private String IS_UPDT;
    private String UP_DATE;
    private String UP_TELL;
    private String VERSION_DESC;
    private String VERSION_DOWN_URL;
    private String VERSION_ID;

    /**
     * Gson matches keys to field names exactly and case-sensitively, so a key such as is_updt
     * would be ignored; malformed JSON makes fromJson throw.
     */
    public static VersionBean objectFromData(String str) {

        return new Gson().fromJson(str, VersionBean.class);
    }

    public String getBANK_NO() {
        return BANK_NO;
    }

    public void setBANK_NO(String BANK_NO) {
        this.BANK_NO = BANK_NO;
    }

    public String getCHNL_TYPE() {
        return CHNL_TYPE;
    }

    public void setCHNL_TYPE(String CHNL_TYPE) {
        this.CHNL_TYPE = CHNL_TYPE;
    }

    public String getCLIENT_TYPE() {
        return CLIENT_TYPE;
    }

    public void setCLIENT_TYPE(String CLIENT_TYPE) {
        this.CLIENT_TYPE = CLIENT_TYPE;
    }

    public String getCURRENT_VERSION() {
        return CURRENT_VERSION;
    }

    public void setCURRENT_VERSION(String CURRENT_VERSION) {
        this.CURRENT_VERSION = CURRENT_VERSION;
    }

    public String getIS_UPDT() {
        return IS_UPDT;
    }

    public void setIS_UPDT(String IS_UPDT) {
        this.IS_UPDT = IS_UPDT;
    }

    public String getUP_DATE() {
        return UP_DATE;
    }

    public void setUP_DATE(String UP_DATE) {
        this.UP_DATE = UP_DATE;
    }

    public String getUP_TELL() {
        return UP_TELL;
    }

    public void setUP_TELL(String UP_TELL) {
        this.UP_TELL = UP_TELL;
    }

    public String getVERSION_DESC() {
        return VERSION_DESC;
    }

    public void setVERSION_DESC(String VERSION_DESC) {
        this.VERSION_DESC = VERSION_DESC;
    }

    public String getVERSION_DOWN_URL() {
        return VERSION_DOWN_URL;
    }

    public void setVERSION_DOWN_URL(String VERSION_DOWN_URL) {
        this.VERSION_DOWN_URL = VERSION_DOWN_URL;
    }

    public String getVERSION_ID() {
        return VERSION_ID;
    }

    public void setVERSION_ID(String VERSION_ID) {
        this.VERSION_ID = VERSION_ID;
    }
}
