/*
 * Static entry point that validates an SdkCustomConfig and hands it to a new SQApplication. It
 * also keeps the index URL cached in memory, backed by PreferenceStore. Callers use either init
 * overload; the String one only builds the config and delegates.
 */
package com.solvetec.froadsqbk.base.libs.main;

import android.app.Application;
import android.content.Context;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

public class SQBankInitManager {

    private SQBankInitManager(){}

    /**
     * In-memory copy of the stored index URL; null until it is first read or set.
     */
    private static String indexUrl;

    /**
     * Reads PreferenceStore only while the cache is null, so a stored null value is read again on
     * every call.
     */
    public static String getIndexUrl(Context context) {
        if (indexUrl == null) {
            indexUrl = PreferenceStore.getIndexUrl(context);
        }

        return indexUrl;
    }


    /**
     * Throws RuntimeException when the appId is blank or the environment type is null, before any
     * SQApplication is created.
     */
    public static void init(Application application,SdkCustomConfig sdkCustomConfig) {
        if(StringUtils.isBlank(sdkCustomConfig.getAppId())){
            throw new RuntimeException("appId不能为空");
        }
        if(sdkCustomConfig.getEnvironmentType()==null){
            throw new RuntimeException("必须设置环境类型");
        }

        SQApplication sqApplication=new SQApplication();
        sqApplication.enableCustomConfig(true);
        sqApplication.setSdkCustomConfig(sdkCustomConfig);
        SQApplication.createSQApplication(application,sqApplication);
    }


    public static void init(Application application,String appId, SdkCustomConfig.EnvironmentType environmentType,String wxAppkey){
        SdkCustomConfig sdkCustomConfig=new SdkCustomConfig();
        sdkCustomConfig.setAppId(appId);
        sdkCustomConfig.setEnvironmentType(environmentType);
        sdkCustomConfig.setWxAppkey(wxAppkey);
        init(application,sdkCustomConfig);
    }

    /**
     * True only when the SocialBank app id equals "taizhou", ignoring case.
     */
    public static boolean  isSpecialApp(){
        if("taizhou".equalsIgnoreCase(SQApplication.getApp().getSocialBank().getAppId())){
           return true;
        }
        return false;
    }

    /**
     * Updates the cache and the stored preference together, so later getIndexUrl calls see the new
     * value without a preference read.
     */
    public static void setIndexUrl(Context context, String indexUrl) {
        SQBankInitManager.indexUrl = indexUrl;
        PreferenceStore.setIndexUrl(context, indexUrl);
    }
}
