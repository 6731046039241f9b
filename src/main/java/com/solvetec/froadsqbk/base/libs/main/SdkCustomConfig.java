/*
 * Serializable holder of SDK settings: app id, WeChat app key, environment type, home-page loading
 * mode and the NXY standard flag. Every setter returns this, so calls can be chained.
 * SQBankInitManager.init rejects a config whose app id is blank or whose environment type is null.
 */
package com.solvetec.froadsqbk.base.libs.main;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.io.Serializable;

/**
 * Sdk 自定义配置参数类
 */
public class SdkCustomConfig  implements Serializable {

    private static final long serialVersionUID=42L;
    private final static String TAG = SdkCustomConfig.class.getSimpleName();

    //微信开发平台申请的appkey
    private String wxAppkey=null;

    //本金融云平台申请的统一appId
    private String appId=null;

    /**
     * Has no default and stays null until setEnvironmentType is called.
     */
    private SdkCustomConfig.EnvironmentType environmentType;

    //场内h5首页加载模式
    private SdkCustomConfig.EmbedHomePageMode embedHomePageMode=SdkCustomConfig.EmbedHomePageMode.NORMAL;

    public boolean isNXYStandard() {
        return NXYStandard;
    }

    public SdkCustomConfig setNXYStandard(boolean NXYStandard) {
        this.NXYStandard = NXYStandard;
        return this;
    }

    /**
     * Defaults to false; it is read through isNXYStandard and set, with chaining, through
     * setNXYStandard.
     */
    private boolean NXYStandard=false; //农信的无纸化证明文件


    // sdk环境参数
    public enum EnvironmentType{
        // 正式发布服务
        PRODUCT(2),
        // 灰度服务
        GRAY(1),
        // 内网测试服务
        TEST2(0);
        /**
         * Numeric code for each environment, read through getType: PRODUCT 2, GRAY 1, TEST2 0.
         */
        int type;

        EnvironmentType(int type) {
            this.type=type;
        }

        public int getType() {
            return type;
        }
    }

    //场内h5首页加载模式
    public enum EmbedHomePageMode{
        //不用支持离线,不用支持zip包
        NORMAL(0),

        //离线支持,需要支持zip包下载，解压
        SUPPORT_OFFLINE(1),

        //离线支持,不需要支持用zip包
        SUPPORT_OFFLINE_WITHOUTZIP(2);
        /**
         * Numeric code for each mode, read through getMode: NORMAL 0, SUPPORT_OFFLINE 1,
         * SUPPORT_OFFLINE_WITHOUTZIP 2.
         */
        int mode;

        EmbedHomePageMode(int mode){
            this.mode=mode;
        }

        public int getMode() {
            return mode;
        }
    }

    public String getAppId() {
        return appId;
    }

    public SdkCustomConfig.EmbedHomePageMode getEmbedHomePageMode() {
        return embedHomePageMode;
    }

    public SdkCustomConfig.EnvironmentType getEnvironmentType() {
        return environmentType;
    }

    public String getWxAppkey() {
        return wxAppkey;
    }

    public SdkCustomConfig setAppId(String appId) {
        this.appId = appId;
        return  this;
    }

    public SdkCustomConfig setEmbedHomePageMode(SdkCustomConfig.EmbedHomePageMode embedHomePageMode) {
        this.embedHomePageMode = embedHomePageMode;
        return  this;
    }

    public SdkCustomConfig setEnvironmentType(SdkCustomConfig.EnvironmentType environmentType) {
        this.environmentType = environmentType;
        return  this;
    }

    public SdkCustomConfig setWxAppkey(String wxAppkey) {
        // Logs the key value at debug level before storing it.
        SQLog.d(TAG, "custom weixinkey："+wxAppkey);
        this.wxAppkey = wxAppkey;
        return  this;
    }

}
