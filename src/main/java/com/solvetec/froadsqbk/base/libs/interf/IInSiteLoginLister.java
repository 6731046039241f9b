/*
 * Listener told whether an in-site login or logout succeeded.
 */
package com.solvetec.froadsqbk.base.libs.interf;

/**
 * 场内登录监听器
 */
public interface IInSiteLoginLister {
    void onSiteLoginResult(boolean isLoginSuccess);
    void onSiteLogoutResult(boolean isLogoutSuccess);
}
