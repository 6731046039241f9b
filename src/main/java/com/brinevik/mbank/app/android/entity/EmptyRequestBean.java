package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * A bank answer with nothing but its status: STATUS "1" is success, MSG the server's message.
 * Answers that carry more extend it.
 */
public class EmptyRequestBean extends YTBaseVo {

    private String STATUS = "";
    private String MSG = "";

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
