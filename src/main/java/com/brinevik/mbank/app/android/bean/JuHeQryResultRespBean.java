/*
 * A response that carries a single status string, stt, through a plain getter and setter; it is
 * null until set.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class JuHeQryResultRespBean extends YTBaseVo {
    private String stt;

    public String getStt() {
        return stt;
    }

    public void setStt(String stt) {
        this.stt = stt;
    }
}
