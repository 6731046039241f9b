/*
 * Carries two string values, vState and vValue, read from a JSON payload. objectFromData builds an
 * instance with a new Gson, and the getters and setters read and write the two fields directly.
 */
package com.brinevik.mbank.app.android.entity.vdun;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

public class VDunConfirmVo extends YTBaseVo {

    private String vState;

    private String vValue;

    public static VDunConfirmVo objectFromData(String str) {
        return new Gson().fromJson(str, VDunConfirmVo.class);
    }

    public String getVState() {
        return vState;
    }

    public void setVState(String vState) {
        this.vState = vState;
    }

    public String getVValue() {
        return vValue;
    }

    public void setVValue(String vValue) {
        this.vValue = vValue;
    }
}
