package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;

/** The bare answer of a bank service: its status ("1" is success) and message. */
public class EmptyRequestBean extends YTBaseVo {

    private String STATUS;
    private String MSG;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

}
