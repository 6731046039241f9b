/*
 * Holds one row of the contact list shown on a page. Each row carries one phone number, and tag
 * holds the name's first letter, or "#" when that is not a letter.
 */
package com.solvetec.froadsqbk.base.libs.models;

/**
 * 页面上的一条联系人记录：一个号码一条，tag 为姓名首字母（非字母为 "#"）。
 */
public class ContactItem {
    private String name;
    private String tag;
    private String phone;

    public ContactItem() {
    }

    /**
     * Copies all three fields. They are immutable Strings, so changing the copy never alters the
     * original.
     */
    public ContactItem(ContactItem other) {
        this.name = other.name;
        this.tag = other.tag;
        this.phone = other.phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
