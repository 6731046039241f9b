/*
 * Holds one tokenEcd string beyond what YTBaseVo declares; the value is stored and returned as
 * given.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class CreateTspQrCodeRespBean extends YTBaseVo {
    private String tokenEcd;

    public String getTokenEcd() {
        return tokenEcd;
    }

    public void setTokenEcd(String tokenEcd) {
        this.tokenEcd = tokenEcd;
    }
}
