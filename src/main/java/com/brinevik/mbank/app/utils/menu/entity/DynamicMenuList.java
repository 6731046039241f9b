/*
 * Gson-mapped container for one menu response: the JSON key LIST fills dataList with DynamicMenuVo
 * entries and MENU_GROUP fills menuGroup, with plain getters and setters around both.
 */
package com.brinevik.mbank.app.utils.menu.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * 显示动态菜单的实体类
 */
public class DynamicMenuList extends YTBaseVo {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until set or deserialized, so when the LIST key is absent, callers that iterate
     * this list must expect null.
     */
    @Expose
    @SerializedName("LIST")
    private ArrayList<DynamicMenuVo> dataList;

    @Expose
    @SerializedName("MENU_GROUP")
    private String menuGroup;

    public ArrayList<DynamicMenuVo> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DynamicMenuVo> dataList) {
        this.dataList = dataList;
    }

    public String getMenuGroup() {
        return menuGroup;
    }

    public void setMenuGroup(String menuGroup) {
        this.menuGroup = menuGroup;
    }
}
