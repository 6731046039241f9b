/*
 * One splash-page record, parsed by Gson with keys matching the uppercase field names;
 * StartPageVoList holds a list of these under LIST.
 */
package com.brinevik.mbank.app.android.entity.open;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * 闪屏返回V0
 */
public class StartPageVo extends YTBaseVo{
    /**
     * Every String field stays null when its key is missing from the JSON.
     */
    private String BANK_NO;
    private String CHNL_TYPE;
    private String CLIENT_TYPE;
    /**
     * Dates are kept as raw strings, with no parsing or range check here.
     */
    private String END_DATE;
    private String FILE_ID;
    private String LIKE_URL;
    /**
     * This is the only int field. Gson fills it from a JSON number or a numeric string and leaves
     * it 0 when the key is absent. Non-numeric text makes Gson throw JsonSyntaxException.
     * StartPageVoList keeps its own PAGE_SORT as a String.
     */
    private int PAGE_SORT;
    private String PAGE_TYPE;
    private String SKIN_RESOLUTION;
    private String START_DATE;
    private String START_PAGE_ID;
    private String UP_DATE;
    private String UP_TELL;

    public static StartPageVo objectFromData(String str) {

        // Malformed JSON raises JsonSyntaxException rather than returning a partial object.
        return new Gson().fromJson(str, StartPageVo.class);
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

    public String getLIKE_URL() {
        return LIKE_URL;
    }

    public void setLIKE_URL(String LIKE_URL) {
        this.LIKE_URL = LIKE_URL;
    }

    /**
     * Returns 0, not null, when the JSON omitted PAGE_SORT, so that case cannot be told apart from
     * an explicit 0.
     */
    public int getPAGE_SORT() {
        return PAGE_SORT;
    }

    public void setPAGE_SORT(int PAGE_SORT) {
        this.PAGE_SORT = PAGE_SORT;
    }

    public String getPAGE_TYPE() {
        return PAGE_TYPE;
    }

    public void setPAGE_TYPE(String PAGE_TYPE) {
        this.PAGE_TYPE = PAGE_TYPE;
    }

    public String getSKIN_RESOLUTION() {
        return SKIN_RESOLUTION;
    }

    public void setSKIN_RESOLUTION(String SKIN_RESOLUTION) {
        this.SKIN_RESOLUTION = SKIN_RESOLUTION;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public void setSTART_DATE(String START_DATE) {
        this.START_DATE = START_DATE;
    }

    public String getSTART_PAGE_ID() {
        return START_PAGE_ID;
    }

    public void setSTART_PAGE_ID(String START_PAGE_ID) {
        this.START_PAGE_ID = START_PAGE_ID;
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
}
