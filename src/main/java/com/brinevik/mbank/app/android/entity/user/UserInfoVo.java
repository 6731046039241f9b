/*
 * Plain mutable bean of customer profile strings (identity, contact details, flags, last-login
 * date and time, and a menu group) with one getter and setter per field and no logic between them.
 * Every field is a String; yes/no flags, dates and the menu group are stored as text and never
 * parsed or checked here.
 */
package com.brinevik.mbank.app.android.entity.user;

import com.brinevik.android.entity.YTBaseVo;

public class UserInfoVo extends YTBaseVo {
    private static final long serialVersionUID = 8752553931471664326L;

    private String ISBINDMOBILEAGAIN;//跳转手机号绑定页面
    private String CIFN;
    private String PWD_PRE_FALG;//质询问答标志
    /**
     * The only field given a default: CUST_NO reads as "" until set, while every other field reads
     * null, so callers can test it with isEmpty without a null check unless a setter stored null.
     */
    private String CUST_NO = "";//	客户号
    private String CUST_NAME;//	客户姓名
    private String CUST_OPEN_ORG;//客户开户行
    private String CUST_STATUS;//客户状态
    private String CUST_SEX;    //客户性别
    private String CUST_BIRTHDAY;//	出生日期
    private String MOBILE;//	手机号码
    private String CUST_EMAIL;//	电子邮件
    private String UP_URL_NAME;//密码修改地址
    /**
     * Held as text, so callers compare it with equals; no boolean conversion happens here and
     * values outside the two documented ones are not rejected.
     */
    private String IS_SET_DEFL_ACC;//是否设置默认账户  Y:已设置 N:未设置

    /**
     * Date and time are kept as two separate strings with no format enforced, so code that shows
     * the previous login has to combine them itself.
     */
    private String LAST_LOGIN_DATE;//上次登录日期
    private String LAST_LOGIN_TIME;//上次登陆时间

    /**
     * Like IS_SET_DEFL_ACC, only the text is kept; the setter just assigns the string and triggers
     * nothing else.
     */
    private String IS_SET_FINGER;//是否设置指纹  Y：已设置  N 未设置

    private String MENU_GRP_ID;//	菜单组ID
    /**
     * Stored independently of ISBINDMOBILEAGAIN; nothing in this class keeps the two binding flags
     * consistent with each other.
     */
    private String IS_NEED_BIND;//是否需要绑定手机
    private String RES_INFO;

    public String getCIFN() {
        return CIFN;
    }

    public void setCIFN(String CIFN) {
        this.CIFN = CIFN;
    }

    public String getISBINDMOBILEAGAIN() {
        return ISBINDMOBILEAGAIN;
    }

    public void setISBINDMOBILEAGAIN(String ISBINDMOBILEAGAIN) {
        this.ISBINDMOBILEAGAIN = ISBINDMOBILEAGAIN;
    }

    public String getPWD_PRE_FALG() {
        return PWD_PRE_FALG;
    }

    public void setPWD_PRE_FALG(String PWD_PRE_FALG) {
        this.PWD_PRE_FALG = PWD_PRE_FALG;
    }

    public String getCUST_NO() {
        return CUST_NO;
    }

    public void setCUST_NO(String CUST_NO) {
        this.CUST_NO = CUST_NO;
    }

    public String getCUST_NAME() {
        return CUST_NAME;
    }

    public void setCUST_NAME(String CUST_NAME) {
        this.CUST_NAME = CUST_NAME;
    }

    public String getCUST_OPEN_ORG() {
        return CUST_OPEN_ORG;
    }

    public void setCUST_OPEN_ORG(String CUST_OPEN_ORG) {
        this.CUST_OPEN_ORG = CUST_OPEN_ORG;
    }

    public String getCUST_STATUS() {
        return CUST_STATUS;
    }

    public void setCUST_STATUS(String CUST_STATUS) {
        this.CUST_STATUS = CUST_STATUS;
    }

    public String getCUST_SEX() {
        return CUST_SEX;
    }

    public void setCUST_SEX(String CUST_SEX) {
        this.CUST_SEX = CUST_SEX;
    }

    public String getCUST_BIRTHDAY() {
        return CUST_BIRTHDAY;
    }

    public void setCUST_BIRTHDAY(String CUST_BIRTHDAY) {
        this.CUST_BIRTHDAY = CUST_BIRTHDAY;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public String getCUST_EMAIL() {
        return CUST_EMAIL;
    }

    public void setCUST_EMAIL(String CUST_EMAIL) {
        this.CUST_EMAIL = CUST_EMAIL;
    }

    public String getUP_URL_NAME() {
        return UP_URL_NAME;
    }

    public void setUP_URL_NAME(String UP_URL_NAME) {
        this.UP_URL_NAME = UP_URL_NAME;
    }

    public String getIS_SET_DEFL_ACC() {
        return IS_SET_DEFL_ACC;
    }

    public void setIS_SET_DEFL_ACC(String IS_SET_DEFL_ACC) {
        this.IS_SET_DEFL_ACC = IS_SET_DEFL_ACC;
    }

    public String getLAST_LOGIN_DATE() {
        return LAST_LOGIN_DATE;
    }

    public void setLAST_LOGIN_DATE(String LAST_LOGIN_DATE) {
        this.LAST_LOGIN_DATE = LAST_LOGIN_DATE;
    }

    public String getLAST_LOGIN_TIME() {
        return LAST_LOGIN_TIME;
    }

    public void setLAST_LOGIN_TIME(String LAST_LOGIN_TIME) {
        this.LAST_LOGIN_TIME = LAST_LOGIN_TIME;
    }

    public String getIS_SET_FINGER() {
        return IS_SET_FINGER;
    }

    public void setIS_SET_FINGER(String IS_SET_FINGER) {
        this.IS_SET_FINGER = IS_SET_FINGER;
    }

    public String getMENU_GRP_ID() {
        return MENU_GRP_ID;
    }

    public void setMENU_GRP_ID(String MENU_GRP_ID) {
        this.MENU_GRP_ID = MENU_GRP_ID;
    }

    public String getIS_NEED_BIND() {
        return IS_NEED_BIND;
    }

    public void setIS_NEED_BIND(String IS_NEED_BIND) {
        this.IS_NEED_BIND = IS_NEED_BIND;
    }

    public String getRES_INFO() {
        return RES_INFO;
    }

    public void setRES_INFO(String RES_INFO) {
        this.RES_INFO = RES_INFO;
    }

}
