/*
 * Holds the card number of a lookup request; with no setter here, it is only read.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 合作方H5查询开户行请求：卡号
 */
public class QueryOpenBankReqBean extends YTBaseVo {

    private String accountNumber;

    public String getAccountNumber() {
        return accountNumber;
    }
}
