/*
 * STATUS, MSG and LIST have getters but no setters. An absent LIST reads as null, not as an empty
 * list, so check for null before iterating.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

/**
 * 信用卡列表查询(credit/mTnuCra.do)响应
 */
public class CreditCardRespBean extends YTBaseVo {

    private String STATUS;
    private String MSG;
    private List<CreditCardBean> LIST;

    public String getSTATUS() {
        return STATUS;
    }

    public String getMSG() {
        return MSG;
    }

    public List<CreditCardBean> getLIST() {
        return LIST;
    }
}
