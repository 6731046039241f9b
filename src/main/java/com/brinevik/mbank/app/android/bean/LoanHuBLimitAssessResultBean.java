/*
 * The result of a loan limit assessment, held in three strings: branch number, branch name (kept
 * in backup1, per its comment) and a timestamp. Each is null until set, and nothing here parses or
 * checks the values.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class LoanHuBLimitAssessResultBean extends YTBaseVo {
    //分行编号
    private String signBranch;
    //分行名称
    private String backup1;
    //前置时间戳
    private String submitTimestamp;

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

    public String getSubmitTimestamp() {
        return submitTimestamp;
    }

    public void setSubmitTimestamp(String submitTimestamp) {
        this.submitTimestamp = submitTimestamp;
    }
}
