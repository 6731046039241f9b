/*
 * Wraps the returned list of HBEidResultListgBean entries, each holding one parmPrtclVal string;
 * the list stays null until setLIST is called.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class HBEidResultBean extends YTBaseVo {
    //返回参数列表
    private List<HBEidResultListgBean> LIST;

    public List<HBEidResultListgBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<HBEidResultListgBean> LIST) {
        this.LIST = LIST;
    }
}
