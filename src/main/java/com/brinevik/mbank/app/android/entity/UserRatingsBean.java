/*
 * Holds a single text flag, starting empty, parsed from JSON by objectFromData; a missing flag key
 * leaves it empty.
 */
package com.brinevik.mbank.app.android.entity;

import com.google.gson.Gson;

public class UserRatingsBean extends EmptyRequestBean {

    private String flag="";

    public static UserRatingsBean objectFromData(String str) {

        return new Gson().fromJson(str, UserRatingsBean.class);
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
