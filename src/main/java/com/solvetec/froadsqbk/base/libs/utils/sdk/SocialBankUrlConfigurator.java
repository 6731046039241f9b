/*
 * Copies the SDK environment settings onto a SocialBank of app type 1, setting its environment
 * type, its offline support and the index and update URLs for the production, gray or test
 * environment; banks of other app types are left untouched.
 */
package com.solvetec.froadsqbk.base.libs.utils.sdk;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.utils.properties.PorpertiesReader;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.configurations.SqSdkConstants;
import com.solvetec.froadsqbk.base.libs.main.SdkCustomConfig;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;

public class SocialBankUrlConfigurator {
    private static final String TAG = "b";

    public static void applyEnvironmentConfig(SdkCustomConfig sdkCustomConfig, SocialBank socialBank) {
        SdkCustomConfig.EnvironmentType environmentType = sdkCustomConfig.getEnvironmentType();
        String appId = sdkCustomConfig.getAppId();
        SQLog.d(TAG, "environment type: " + environmentType + " " + appId);

        // Any other app type returns before anything is written, including the environment type.
        if (socialBank.getSocialBankAppType() != 1) {
            return;
        }

        socialBank.setEnvironmentType(environmentType.getType());

        // Offline support changes only when an embed home page mode is configured; otherwise the
        // bank keeps its current value.
        if(null != sdkCustomConfig.getEmbedHomePageMode()) {
            socialBank.setSupportOffline(sdkCustomConfig.getEmbedHomePageMode().getMode());
        }

        // the portal's index address per environment (www, gray, test2) and app id: the host app's shipped
        // setting where the SDK runs in it (YTBaseApplication), else the SDK's own address
        String portal = YTBaseApplication.getInstance() == null ? "https://%1$s." + SqSdkConstants.getSQIndexPre("%2$s")
                : PorpertiesReader.getInstance(SQApplication.getAppContext()).getValueByKey("eLifePortal");
        // String.format fills %1$s with the environment prefix and %2$s with appId wherever the
        // portal pattern holds them, e.g. type 2 with appId A supplies "www" and "A"; a type other
        // than 0, 1 or 2 leaves both URLs as they were.
        if (2 == environmentType.getType()) {
            // 正式环境
            socialBank.setIndexUrl(String.format(portal, "www", appId));
            socialBank.setAppUpdateUrl("https://" + SqSdkConstants.getSQUpdatePre());
        } else if (1 == environmentType.getType()) {
            // 灰度环境
            socialBank.setIndexUrl(String.format(portal, "gray", appId));
            socialBank.setAppUpdateUrl("https://gray" + SqSdkConstants.getSQUpdatePre());
        } else if (environmentType.getType() == 0) {
            socialBank.setIndexUrl(String.format(portal, "test2", appId));
            // 测试环境使用灰度更新地址
            socialBank.setAppUpdateUrl("https://gray" + SqSdkConstants.getSQUpdatePre());
        }
    }
}
