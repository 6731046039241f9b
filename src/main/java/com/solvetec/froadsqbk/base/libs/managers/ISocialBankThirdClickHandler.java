package com.solvetec.froadsqbk.base.libs.managers;

/**
 * 三方点击处理接口
 */
public abstract class ISocialBankThirdClickHandler extends ISocialBankHandler {
    /**
     * 三方点击事件处理
     * @param url       loadurl
     */
    public abstract void onClick(String url);
}
