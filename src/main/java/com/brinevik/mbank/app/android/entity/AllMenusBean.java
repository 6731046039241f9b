/*
 * Pairs a category name with the list of DynamicMenuVo entries that belong under it, both set
 * together by the constructor.
 */
package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;

import java.util.List;

public class AllMenusBean extends YTBaseVo {

    private String categoryName;
    private List<DynamicMenuVo> menus;

    public AllMenusBean(String categoryName, List<DynamicMenuVo> menus) {
        this.categoryName = categoryName;
        // Stores the caller's list reference as is, so later changes to that list show through
        // getMenus.
        this.menus = menus;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<DynamicMenuVo> getMenus() {
        return menus;
    }

    public void setMenus(List<DynamicMenuVo> menus) {
        this.menus = menus;
    }

}
