/*
 * Describes one menu item by three text fields and two flags, set by the constructor or parsed
 * from JSON by objectFromData.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class SimpleStringBean extends YTBaseVo {

    private String MENU_NAME;
    private String MENU_ID;
    private String MENU_URL;
    private boolean MENU_COLUMNS;
    private boolean NEED_LOGIN;

    /**
     * The two boolean parameters sit next to each other, so passing them in swapped order still
     * compiles.
     */
    public SimpleStringBean(String MENU_NAME, String MENU_ID, String MENU_URL, boolean MENU_COLUMNS, boolean NEED_LOGIN) {
        this.MENU_NAME = MENU_NAME;
        this.MENU_ID = MENU_ID;
        this.MENU_URL = MENU_URL;
        this.MENU_COLUMNS = MENU_COLUMNS;
        this.NEED_LOGIN = NEED_LOGIN;
    }

    /**
     * Without a no-argument constructor Gson skips the constructor, so missing text keys stay null
     * and missing flags stay false.
     */
    public static SimpleStringBean objectFromData(String str) {
        return new Gson().fromJson(str, SimpleStringBean.class);
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_NAME(String MENU_NAME) {
        this.MENU_NAME = MENU_NAME;
    }

    public String getMENU_ID() {
        return MENU_ID;
    }

    public void setMENU_ID(String MENU_ID) {
        this.MENU_ID = MENU_ID;
    }

    public String getMENU_URL() {
        return MENU_URL;
    }

    public void setMENU_URL(String MENU_URL) {
        this.MENU_URL = MENU_URL;
    }

    /**
     * getMENU_COLUMNS and isMENU_COLUMNS return the same field, so either can be used.
     */
    public boolean getMENU_COLUMNS() {
        return MENU_COLUMNS;
    }

    public void setMENU_COLUMNS(boolean MENU_COLUMNS) {
        this.MENU_COLUMNS = MENU_COLUMNS;
    }

    public boolean isMENU_COLUMNS() {
        return MENU_COLUMNS;
    }

    public boolean isNEED_LOGIN() {
        return NEED_LOGIN;
    }

    public void setNEED_LOGIN(boolean NEED_LOGIN) {
        this.NEED_LOGIN = NEED_LOGIN;
    }
}
