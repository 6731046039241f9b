package com.brinevik.mbank.app.android.activity.contacts;

import java.io.Serializable;

/**
 * One entry of a searchable list (a contact, a branch, a menu, a city): its name, its number or
 * code (simpleNumber: the number as typed, without separators), its sort key, the A-Z letter it
 * is listed under, and its pinyin spellings (sortToken) for searching.
 */
public class SortModel implements Serializable {

    public String name;
    public String number;
    public String simpleNumber;
    public String sortKey;
    public String sortLetters;
    public SortToken sortToken = new SortToken();

    public SortModel() {
    }

    public SortModel(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        this.simpleNumber = number;
        this.sortKey = sortKey;
    }
}
