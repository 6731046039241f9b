/*
 * Abstract binder holding a mutable integer code set at construction, leaving subclasses to act on
 * a given Activity in bindActivity.
 */
package com.solvetec.froadsqbk.base.libs.interf;

import android.app.Activity;

/**
 * Activity绑定器。
 */
public abstract class ActivityBinder {

    private int code = 0;


    public ActivityBinder(int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }


    public void setCode(int code) {
        this.code = code;
    }


    public abstract void bindActivity(Activity activity);
}
