/*
 * One product tile on the home page: name, rate figure, what the rate means, the page it opens and
 * its picture. The constructor sets all five at once, and the setters can change them later.
 */
package com.brinevik.mbank.app.android.entity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * A product tile of the home page: name, rate, what the rate is, the page it opens and its picture.
 */
public class ProductBean extends YTBaseVo {

    private String name;
    private String income;
    private String incomeType;
    private String url;
    /**
     * The tile's picture, held as an int unlike the other fields, which are strings.
     */
    private int menu_bg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMenu_bg() {
        return menu_bg;
    }

    public void setMenu_bg(int menu_bg) {
        this.menu_bg = menu_bg;
    }

    /**
     * The only constructor takes all five fields, so the class has no no-argument constructor.
     */
    public ProductBean(String name, String income, String incomeType, String url, int menu_bg) {
        this.name = name;
        this.income = income;
        this.incomeType = incomeType;
        this.url = url;
        this.menu_bg = menu_bg;
    }
}
