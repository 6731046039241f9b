package com.solvetec.froadsqbk.base.libs.utils.sdk;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.configurations.SqSdkConstants;
import com.solvetec.froadsqbk.base.libs.main.SdkCustomConfig;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;

public class SocialBankUrlConfigurator {
    private static final String TAG = "b";

    public static void applyEnvironmentConfig(SdkCustomConfig sdkCustomConfig, SocialBank socialBank) {
        SdkCustomConfig.EnvironmentType environmentType = sdkCustomConfig.getEnvironmentType();
        String appId = sdkCustomConfig.getAppId();
        SQLog.d(TAG, "environment type: " + environmentType + " " + appId);

        // Only app type 1 takes its environment and URLs from the SDK config. Other types keep
        // their existing values.
        if (socialBank.getSocialBankAppType() != 1) {
            return;
        }

        socialBank.setEnvironmentType(environmentType.getType());

        // Offline support is overwritten only when a home page mode is configured. A null mode
        // keeps the bank's current setting.
        if(null != sdkCustomConfig.getEmbedHomePageMode()) {
            socialBank.setSupportOffline(sdkCustomConfig.getEmbedHomePageMode().getMode());
        }

        // Type 2 is production, 1 is gray and 0 is test. Any other type leaves both URLs
        // unchanged.
        if (2 == environmentType.getType()) {
            // 正式环境
            socialBank.setIndexUrl("https://www." + SqSdkConstants.getSQIndexPre(appId));
            socialBank.setAppUpdateUrl("https://" + SqSdkConstants.getSQUpdatePre());
        } else if (1 == environmentType.getType()) {
            // 灰度环境
            socialBank.setIndexUrl("https://gray." + SqSdkConstants.getSQIndexPre(appId));
            socialBank.setAppUpdateUrl("https://gray" + SqSdkConstants.getSQUpdatePre());
        } else if (environmentType.getType() == 0) {
            socialBank.setIndexUrl("https://test2." + SqSdkConstants.getSQIndexPre(appId));
            // 测试环境使用灰度更新地址
            socialBank.setAppUpdateUrl("https://gray" + SqSdkConstants.getSQUpdatePre());
        }
    }
}
