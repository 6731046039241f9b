/*
 * Holds three strings, rKey, vCode and vKey. Each has a getter and setter whose name keeps the
 * lower-case second letter, such as getrKey and setvCode.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class GetVCodeRespBean extends YTBaseVo {
    private String rKey;
    private String vCode;
    private String vKey;


    public String getrKey() {
        return rKey;
    }

    public void setrKey(String rKey) {
        this.rKey = rKey;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public String getvKey() {
        return vKey;
    }

    public void setvKey(String vKey) {
        this.vKey = vKey;
    }
}
