/*
 * Login handler type. Subclasses supply the joint-login Activity class and data, and react to
 * login results, logout and forced login. The login way defaults to COMMON_LOGIN_WAY and the data
 * digest to an empty string unless overridden.
 */
package com.solvetec.froadsqbk.base.libs.managers;

/**
 * 登录处理器接口
 */
public abstract class ISocialBankLoginHandler extends ISocialBankHandler {
    public  final static int COMMON_LOGIN_WAY = 0; //普通方式登录
    public  final static int CUSTOMDATA_LOGIN_WAY =1 ; //自定义数据方式登录

    public int getBankLoginWay() {
        return COMMON_LOGIN_WAY;
    }

    public abstract Class getJointLoginActivity();


    public abstract String getJointLoginData();

    public String getJointLoginDataMd5() {
        return "";
    }

    public abstract boolean onLoginResult();

    public abstract void jointLogout(); //用户退出登录调用


    //强制登录
    public abstract boolean forceLogin();


}
