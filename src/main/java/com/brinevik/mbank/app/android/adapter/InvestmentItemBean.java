/*
 * Holds one investment menu entry as six string fields, with a getter and setter for each. It can
 * be built directly or parsed from JSON with Gson. InvestmentAdapter reads five of the fields when
 * filling a row.
 */
package com.brinevik.mbank.app.android.adapter;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class InvestmentItemBean extends YTBaseVo {
    /**
     * Gson matches JSON keys to these field names exactly, so incoming JSON must use the
     * upper-case keys such as MENU_NAME.
     */
    private String MENU_NAME;
    private String MENU_INCOME;
    private String MENU_INCOME_TIME;
    private String MENU_HOT;
    private String MENU_BEY;
    private String MENU_URL;

    public InvestmentItemBean(String menu_name, String menu_income, String menu_income_time, String menu_hot, String menu_bey, String menu_url){
        this.MENU_NAME = menu_name;
        this.MENU_INCOME = menu_income;
        this.MENU_INCOME_TIME = menu_income_time;
        this.MENU_HOT = menu_hot;
        this.MENU_BEY = menu_bey;
        this.MENU_URL = menu_url;
    }
    /**
     * Builds a new Gson each call and maps the JSON string onto the fields. Keys that are absent
     * leave their fields null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static InvestmentItemBean objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, InvestmentItemBean.class);
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_NAME(String MENU_NAME) {
        this.MENU_NAME = MENU_NAME;
    }

    public String getMENU_INCOME() {
        return MENU_INCOME;
    }

    public void setMENU_INCOME(String MENU_INCOME) {
        this.MENU_INCOME = MENU_INCOME;
    }

    public String getMENU_INCOME_TIME() {
        return MENU_INCOME_TIME;
    }

    public void setMENU_INCOME_TIME(String MENU_INCOME_TIME) {
        this.MENU_INCOME_TIME = MENU_INCOME_TIME;
    }

    public String getMENU_HOT() {
        return MENU_HOT;
    }

    public void setMENU_HOT(String MENU_HOT) {
        this.MENU_HOT = MENU_HOT;
    }

    public String getMENU_BEY() {
        return MENU_BEY;
    }

    public void setMENU_BEY(String MENU_BEY) {
        this.MENU_BEY = MENU_BEY;
    }

    public String getMENU_URL() {
        return MENU_URL;
    }

    public void setMENU_URL(String MENU_URL) {
        this.MENU_URL = MENU_URL;
    }
}
