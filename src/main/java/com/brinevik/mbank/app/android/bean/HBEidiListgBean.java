/*
 * One entry of the list in HBEidParameterRespBean, holding only the upOEcd code string with a
 * getter and setter.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class HBEidiListgBean extends YTBaseVo {
    //所选限额等级的上游方合作码
    private String upOEcd;

    public String getUpOEcd() {
        return upOEcd;
    }

    public void setUpOEcd(String upOEcd) {
        this.upOEcd = upOEcd;
    }
}
