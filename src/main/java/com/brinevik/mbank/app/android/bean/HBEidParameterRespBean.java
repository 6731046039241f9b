/*
 * Wraps one list of HBEidiListgBean entries, each carrying an upOEcd code, behind a plain getter
 * and setter; the list is null until set.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class HBEidParameterRespBean extends YTBaseVo {
    //所选限额等级的上游方合作码
    private List<HBEidiListgBean> LIST;

    public List<HBEidiListgBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<HBEidiListgBean> LIST) {
        this.LIST = LIST;
    }
}
