/*
 * One entry of the list in HBEidResultBean, carrying a single string, parmPrtclVal, through a
 * plain getter and setter.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class HBEidResultListgBean extends YTBaseVo {
    //返回参数
    private String parmPrtclVal;

    public String getParmPrtclVal() {
        return parmPrtclVal;
    }

    public void setParmPrtclVal(String parmPrtclVal) {
        this.parmPrtclVal = parmPrtclVal;
    }
}
