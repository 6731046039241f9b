/*
 * Describes one banner entry with ten text fields and an int ResourceID, all set at once by the
 * constructor and then read or changed through getters and setters; there is no JSON helper in
 * this class.
 */
package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;

public class DynamicBannersVo extends YTBaseVo {
    /**
     * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape, so
     * adding or changing fields does not alter it on its own.
     */
    private static final long serialVersionUID = 4899538278040152828L;

    private String ADV_ID;
    /**
     * SORT and FILE_SIZE are kept as text, so comparing them directly orders by characters,
     * putting "10" before "9"; parse them first for numeric order.
     */
    private String SORT;
    private String FILE_PATH;
    private String ADV_TYPE;
    private String FILE_SIZE;
    private String ADV_CLICK_URL;
    private String ADV_TITLE;
    private String FILE_ID;
    private String ADV_CONTENT;
    private String IS_NEED_LOGIN;
    private int ResourceID;

    /**
     * Arguments follow field order; the first ten are all Strings, so swapping two of them still
     * compiles and silently stores values in the wrong fields, and only the int resourceID is
     * type-checked.
     */
    public DynamicBannersVo(String ADV_ID, String SORT, String FILE_PATH, String ADV_TYPE, String FILE_SIZE, String ADV_CLICK_URL, String ADV_TITLE, String FILE_ID, String ADV_CONTENT, String IS_NEED_LOGIN, int resourceID) {
        this.ADV_ID = ADV_ID;
        this.SORT = SORT;
        this.FILE_PATH = FILE_PATH;
        this.ADV_TYPE = ADV_TYPE;
        this.FILE_SIZE = FILE_SIZE;
        this.ADV_CLICK_URL = ADV_CLICK_URL;
        this.ADV_TITLE = ADV_TITLE;
        this.FILE_ID = FILE_ID;
        this.ADV_CONTENT = ADV_CONTENT;
        this.IS_NEED_LOGIN = IS_NEED_LOGIN;
        // The parameter is named resourceID with a lower-case r, so this assignment reaches the
        // field ResourceID without a this. prefix.
        ResourceID = resourceID;
    }

    public String getADV_ID() {
        return ADV_ID;
    }

    public void setADV_ID(String ADV_ID) {
        this.ADV_ID = ADV_ID;
    }

    public String getSORT() {
        return SORT;
    }

    public void setSORT(String SORT) {
        this.SORT = SORT;
    }

    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public void setFILE_PATH(String FILE_PATH) {
        this.FILE_PATH = FILE_PATH;
    }

    public String getADV_TYPE() {
        return ADV_TYPE;
    }

    public void setADV_TYPE(String ADV_TYPE) {
        this.ADV_TYPE = ADV_TYPE;
    }

    public String getFILE_SIZE() {
        return FILE_SIZE;
    }

    public void setFILE_SIZE(String FILE_SIZE) {
        this.FILE_SIZE = FILE_SIZE;
    }

    public String getADV_CLICK_URL() {
        return ADV_CLICK_URL;
    }

    public void setADV_CLICK_URL(String ADV_CLICK_URL) {
        this.ADV_CLICK_URL = ADV_CLICK_URL;
    }

    public String getADV_TITLE() {
        return ADV_TITLE;
    }

    public void setADV_TITLE(String ADV_TITLE) {
        this.ADV_TITLE = ADV_TITLE;
    }

    public String getFILE_ID() {
        return FILE_ID;
    }

    public void setFILE_ID(String FILE_ID) {
        this.FILE_ID = FILE_ID;
    }

    public String getADV_CONTENT() {
        return ADV_CONTENT;
    }

    public void setADV_CONTENT(String ADV_CONTENT) {
        this.ADV_CONTENT = ADV_CONTENT;
    }

    public int getResourceID() {
        return ResourceID;
    }

    public void setResourceID(int resourceID) {
        ResourceID = resourceID;
    }


    public String getIS_NEED_LOGIN() {
        return IS_NEED_LOGIN;
    }

    public void setIS_NEED_LOGIN(String IS_NEED_LOGIN) {
        this.IS_NEED_LOGIN = IS_NEED_LOGIN;
    }
}
