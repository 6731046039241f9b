package com.brinevik.mbank.app.android.activity.contacts;

import java.io.Serializable;

/**
 * The pinyin spellings of a name for searching: the initials (simpleSpell) and the whole
 * spelling (wholeSpell), both lower case.
 */
public class SortToken implements Serializable {

    public String simpleSpell = "";
    public String wholeSpell = "";
}
