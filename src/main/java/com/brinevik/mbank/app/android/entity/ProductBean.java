package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * A product tile: its name and background picture resource.
 */
public class ProductBean extends YTBaseVo {

    private String name;
    private int menu_bg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMenu_bg() {
        return menu_bg;
    }

    public void setMenu_bg(int menu_bg) {
        this.menu_bg = menu_bg;
    }

}
