package com.brinevik.mbank.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.com.nxy.mbank.shanxi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "shanxi";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "3.0.6";
    public static final String bankName = "示例银行";
    public static final String produceurl="https://ebank.bank.example:449/jmbank";
    public static final String produceVdunurl="https://ebank.bank.example:488/ibank/";
}
