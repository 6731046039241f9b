/*
 * Keeps one instance in SdkConfig.sdkInstance, built once around a CertService, and forwards each
 * call to that service. The initialization call is the only place shown that sets
 * SdkConfig.serverUrl and baseUrl.
 */
package com.renlelio.nxy.sdk;

import android.content.Context;

import com.renlelio.nxy.bean.ResultVo;
import com.renlelio.nxy.bean.UserInfo;
import com.renlelio.nxy.config.CertService;
import com.renlelio.nxy.config.SdkConfig;

/**
 * 证书SDK对外入口：初始化、申请、查询、更新、吊销证书，均转给 CertService
 * （CertService 各方法的参数次序以其初始化标志 paramArray = {appId, userId} 为准）
 */
public class CCITInitSDK {
    private final CertService certService;

    private CCITInitSDK(Context context) {
        // Uses the application context when there is one, otherwise the context that was passed
        // in.
        certService = new CertService(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /**
     * Synchronized, so two first calls cannot build two instances. Later calls ignore their
     * context argument.
     */
    public static synchronized CCITInitSDK getIntence(Context context) {
        if (SdkConfig.sdkInstance == null) {
            SdkConfig.sdkInstance = new CCITInitSDK(context);
        }
        return SdkConfig.sdkInstance;
    }

    /**
     * 初始化：记下证书服务地址后同步安全策略
     */
    public ResultVo CCITInitSDK(String userId, String appId, String serviceURL) {
        // the app's resources hold placeholders: the CA server is the one a run names (ccit.serviceUrl)
        String url = System.getProperty("ccit.serviceUrl", serviceURL == null ? "" : serviceURL);
        // A URL that does not start with http is blanked. A non-empty one gets a trailing slash,
        // so a base ending in api becomes api/.
        if (!url.startsWith("http")) url = "";
        if (url.length() > 0 && !url.endsWith("/")) {
            url = url + "/";
        }
        SdkConfig.serverUrl = url;
        SdkConfig.baseUrl = url;
        return certService.syncPolicy(userId, appId, appId);
    }

    public ResultVo CCITApplyCert(String userId, UserInfo userInfo, String appId, String pin) {
        return certService.applyCert(userId, userInfo, appId, pin);
    }

    public ResultVo CCITGetCertItem(String userId, String appId) {
        // The arguments go in as appId and then userId, the reverse of this method's own order.
        return certService.getCertInfo(appId, userId);
    }

    public ResultVo CCITUpdateCert(String userId, String appId, String pin) {
        return certService.updateCert(userId, appId, pin);
    }

    public ResultVo CCITDeleteCert(String userId, String appId, String pin) {
        return certService.revokeCert(userId, appId, pin);
    }
}
