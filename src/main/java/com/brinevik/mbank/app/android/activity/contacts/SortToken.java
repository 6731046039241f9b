/*
 * Both spellings start as empty strings, not null.
 */
package com.brinevik.mbank.app.android.activity.contacts;

/**
 * 联系人姓名的拼音：首字母简拼及全拼
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
