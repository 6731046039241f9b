/*
 * Holds one card's four text fields, filled by the constructor or parsed from JSON by
 * objectFromData.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class CardBean extends YTBaseVo {

    private String CARD_DEF = "";
    private String CARD_NO = "";
    private String CARD_TYPE = "";
    private String CARD_BALABCE = "";

    /**
     * Parameter order differs from field order: CARD_TYPE comes first, then CARD_DEF, CARD_NO and
     * CARD_BALABCE; all four are Strings, so a swapped argument still compiles.
     */
    public CardBean(String CARD_TYPE, String CARD_DEF, String CARD_NO, String CARD_BALABCE) {
        this.CARD_DEF = CARD_DEF;
        this.CARD_NO = CARD_NO;
        this.CARD_TYPE = CARD_TYPE;
        this.CARD_BALABCE = CARD_BALABCE;
    }

    /**
     * Gson bypasses the constructor and the field initializers here, so a key absent from the JSON
     * leaves its field null rather than empty; the key for the last field must be spelled
     * CARD_BALABCE.
     */
    public static CardBean objectFromData(String str) {

        return new Gson().fromJson(str, CardBean.class);
    }

    public String getCARD_DEF() {
        return CARD_DEF;
    }

    public void setCARD_DEF(String CARD_DEF) {
        this.CARD_DEF = CARD_DEF;
    }

    public String getCARD_NO() {
        return CARD_NO;
    }

    public void setCARD_NO(String CARD_NO) {
        this.CARD_NO = CARD_NO;
    }

    public String getCARD_TYPE() {
        return CARD_TYPE;
    }

    public void setCARD_TYPE(String CARD_TYPE) {
        this.CARD_TYPE = CARD_TYPE;
    }

    public String getCARD_BALABCE() {
        return CARD_BALABCE;
    }

    public void setCARD_BALABCE(String CARD_BALABCE) {
        this.CARD_BALABCE = CARD_BALABCE;
    }
}
