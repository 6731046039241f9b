/*
 * Wraps a single trStat string on top of YTBaseVo, stored and returned without any checking.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class ChangeAccountProtectRespBean extends YTBaseVo {
    private String trStat;

    public String getTrStat() {
        return trStat;
    }

    public void setTrStat(String trStat) {
        this.trStat = trStat;
    }
}
