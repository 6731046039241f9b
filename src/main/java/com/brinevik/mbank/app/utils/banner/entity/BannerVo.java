/*
 * Describes one banner as a flat set of string fields that Gson fills from a JSON object whose
 * keys match the field names exactly. objectFromData parses a single object, while BannerListVo
 * parsing fills these same fields for every list entry. No field is converted or checked here, so
 * codes, dates, ordering and flags all stay as the text the JSON carried.
 */
package com.brinevik.mbank.app.utils.banner.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class BannerVo extends YTBaseVo {

    /**
     * Each field starts as an empty string, and because the class has a no-argument constructor,
     * Gson keeps that default for any key missing from the JSON; an explicit JSON null still
     * overwrites it with null.
     */
    private String BANK_CODE = "";
    private String BANK_ORG_CODE = "";
    private String BANNER_CODE = "";
    private String BANNER_ID = "";
    private String BANNER_LINK_URL = "";
    private String BANNER_NAME = "";
    /**
     * This is held as a string, so comparing two values directly is textual: "10" sorts before
     * "9".
     */
    private String BANNER_SORT = "";
    private String CHNL_TYPE = "";
    private String END_DATE = "";
    private String FILE_ID = "";
    private String FUNC_DO_WAY = "";
    private String START_DATE = "";
    private String UP_DATE = "";
    private String UP_TELL = "";
    /**
     * Kept as a string, not a boolean, so whatever value the JSON sends is stored unchanged and
     * interpreting it is left to the reader of this object.
     */
    private String IS_NEED_LOGIN = "";
    private String WEB_DO_WAY = "";

    /**
     * Returns null for null or empty input and throws on malformed JSON; a new Gson instance is
     * created per call.
     */
    public static BannerVo objectFromData(String str) {

        return new Gson().fromJson(str, BannerVo.class);
    }



    public String getBANK_CODE() {
        return BANK_CODE;
    }

    public void setBANK_CODE(String BANK_CODE) {
        this.BANK_CODE = BANK_CODE;
    }

    public String getBANK_ORG_CODE() {
        return BANK_ORG_CODE;
    }

    public void setBANK_ORG_CODE(String BANK_ORG_CODE) {
        this.BANK_ORG_CODE = BANK_ORG_CODE;
    }

    public String getBANNER_CODE() {
        return BANNER_CODE;
    }

    public void setBANNER_CODE(String BANNER_CODE) {
        this.BANNER_CODE = BANNER_CODE;
    }

    public String getBANNER_ID() {
        return BANNER_ID;
    }

    public void setBANNER_ID(String BANNER_ID) {
        this.BANNER_ID = BANNER_ID;
    }

    public String getBANNER_LINK_URL() {
        return BANNER_LINK_URL;
    }

    public void setBANNER_LINK_URL(String BANNER_LINK_URL) {
        this.BANNER_LINK_URL = BANNER_LINK_URL;
    }

    public String getBANNER_NAME() {
        return BANNER_NAME;
    }

    public void setBANNER_NAME(String BANNER_NAME) {
        this.BANNER_NAME = BANNER_NAME;
    }

    public String getBANNER_SORT() {
        return BANNER_SORT;
    }

    public void setBANNER_SORT(String BANNER_SORT) {
        this.BANNER_SORT = BANNER_SORT;
    }

    public String getCHNL_TYPE() {
        return CHNL_TYPE;
    }

    public void setCHNL_TYPE(String CHNL_TYPE) {
        this.CHNL_TYPE = CHNL_TYPE;
    }

    public String getEND_DATE() {
        return END_DATE;
    }

    public void setEND_DATE(String END_DATE) {
        this.END_DATE = END_DATE;
    }

    public String getFILE_ID() {
        return FILE_ID;
    }

    public void setFILE_ID(String FILE_ID) {
        this.FILE_ID = FILE_ID;
    }

    public String getFUNC_DO_WAY() {
        return FUNC_DO_WAY;
    }

    public void setFUNC_DO_WAY(String FUNC_DO_WAY) {
        this.FUNC_DO_WAY = FUNC_DO_WAY;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public void setSTART_DATE(String START_DATE) {
        this.START_DATE = START_DATE;
    }

    public String getIS_NEED_LOGIN() {
        return IS_NEED_LOGIN;
    }

    public void setIS_NEED_LOGIN(String IS_NEED_LOGIN) {
        this.IS_NEED_LOGIN = IS_NEED_LOGIN;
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

    public String getWEB_DO_WAY() {
        return WEB_DO_WAY;
    }

    public void setWEB_DO_WAY(String WEB_DO_WAY) {
        this.WEB_DO_WAY = WEB_DO_WAY;
    }
}
