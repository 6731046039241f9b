/*
 * Holds a sign branch and a backup1 value as strings, each stored and returned unchanged with no
 * checks.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class ELoanShowResultBean extends YTBaseVo {
    private String signBranch;
    private String backup1;

    public String getSignBranch() {
        return signBranch;
    }

    public void setSignBranch(String signBranch) {
        this.signBranch = signBranch;
    }

    public String getBackup1() {
        return backup1;
    }

    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }
}
