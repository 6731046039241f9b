/*
 * Holds one contact row. sortLetters is not set here and stays null until other code assigns it.
 */
package com.brinevik.mbank.app.android.activity.contacts;

/**
 * 通讯录/搜索列表的一项：姓名、号码(及去掉分隔符的号码)、排序关键字、首字母分组及拼音
 */
public class SortModel {
    public String name;
    public String number;
    public String simpleNumber;
    public String sortKey;
    public String sortLetters;
    public SortToken sortToken = new SortToken();

    public SortModel(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
        if (number != null) {
            // Strips whitespace, hyphens and plus signs, so "+1 555-0100" becomes "15550100". A
            // null number leaves simpleNumber null.
            this.simpleNumber = number.replaceAll("[\\s\\-+]", "");
        }
    }
}
