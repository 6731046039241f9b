package com.solvetec.froadsqbk.base.libs.interf;

import android.view.View;

/**
 * View通过性检查器
 */
public interface ViewChecker {
    /**
     * check view's validity
     * @param view
     * @return true means pass,false means not
     */
    public boolean check(View view);
}
