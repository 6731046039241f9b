/*
 * Returns an opening-bank lookup as bank name, bank number and result code, all strings written
 * through setters; nothing here reads them back.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 合作方H5查询开户行结果：开户行名称、行号及结果码
 */
public class QueryOpenBankRespBean extends YTBaseVo {

    private String bankName;
    private String bankNo;
    private String result;

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
