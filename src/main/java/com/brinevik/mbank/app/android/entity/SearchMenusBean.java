/*
 * Wraps a LIST of DynamicMenuVo entries, null until setLIST runs or a mapper fills the field.
 */
package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;

import java.util.List;

public class SearchMenusBean extends YTBaseVo {

    private List<DynamicMenuVo> LIST;

    public List<DynamicMenuVo> getLIST() {
        return LIST;
    }

    public void setLIST(List<DynamicMenuVo> LIST) {
        this.LIST = LIST;
    }

}
