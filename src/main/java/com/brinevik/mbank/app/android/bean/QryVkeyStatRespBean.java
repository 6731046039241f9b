/*
 * Holds one string, resetStat, stored and returned unchanged and null until set.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class QryVkeyStatRespBean extends YTBaseVo {

    private String resetStat;

    public String getResetStat() {
        return resetStat;
    }

    public void setResetStat(String resetStat) {
        this.resetStat = resetStat;
    }
}
