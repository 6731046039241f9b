/*
 * Holds one selectable option that pairs a face amount with a sell price and a selected flag. It
 * is created through the constructor or parsed from JSON by objectFromData.
 */
package com.brinevik.mbank.app.android.entity.view;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class SelectRadioBean extends YTBaseVo {


    private String faceAmt = "";
    private String sellPrice = "";
    private boolean selected = false;


    public SelectRadioBean(String faceAmt, String sellPrice, boolean selected) {
        this.faceAmt = faceAmt;
        this.sellPrice = sellPrice;
        this.selected = selected;
    }

    /**
     * The class has no no-argument constructor, so Gson allocates it without running the field
     * initializers. A JSON key that is absent therefore leaves that field null or false, not the
     * empty-string default.
     */
    public static SelectRadioBean objectFromData(String str) {
        return new Gson().fromJson(str, SelectRadioBean.class);
    }

    public String getFaceAmt() {
        return faceAmt;
    }

    public void setFaceAmt(String faceAmt) {
        this.faceAmt = faceAmt;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
