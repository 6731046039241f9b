/*
 * Describes one menu entry by name, description, URL text and an int background value, built
 * either through the four-argument constructor or from JSON by objectFromData.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class ActivitiesBean extends YTBaseVo {

    private String MENU_NAME;
    private String MENU_DESC;
    /**
     * Spelled MENE_URL, and Gson maps by field name here, so it reads and writes the JSON key
     * MENE_URL, not MENU_URL.
     */
    private String MENE_URL;
    private int MENU_BG;

    public ActivitiesBean(String MENU_NAME, String MENU_DESC, String MENE_URL, int MENU_BG) {
        this.MENU_NAME = MENU_NAME;
        this.MENU_DESC = MENU_DESC;
        this.MENE_URL = MENE_URL;
        this.MENU_BG = MENU_BG;
    }

    /**
     * With no no-argument constructor, Gson creates the object without running the constructor, so
     * keys missing from the JSON leave the strings null and MENU_BG at 0; malformed JSON makes
     * Gson throw.
     */
    public static ActivitiesBean objectFromData(String str) {

        return new Gson().fromJson(str, ActivitiesBean.class);
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_NAME(String MENU_NAME) {
        this.MENU_NAME = MENU_NAME;
    }

    public String getMENU_DESC() {
        return MENU_DESC;
    }

    public void setMENU_DESC(String MENU_DESC) {
        this.MENU_DESC = MENU_DESC;
    }

    public String getMENE_URL() {
        return MENE_URL;
    }

    public void setMENE_URL(String MENE_URL) {
        this.MENE_URL = MENE_URL;
    }

    public int getMENU_BG() {
        return MENU_BG;
    }

    public void setMENU_BG(int MENU_BG) {
        this.MENU_BG = MENU_BG;
    }
}
