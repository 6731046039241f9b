package com.brinevik.mbank.app.android.bean.audiobean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * Voice command result data.
 */
public class Data extends YTBaseVo {

    private String subType;
    private String value;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
