/*
 * Runs a two-step anti-tampering check against the server. It first fetches a list of sign codes,
 * then computes four APK signature values from them, each with its own fresh random code, and
 * posts them for verification. check stores the Application and listener in the singleton's
 * fields, and the asynchronous handlers read them later. A second check call before the first
 * finishes therefore replaces the listener both runs report to. The listener gets onSuccess, or
 * onFailure with "-1" when fetching the codes fails and "-2" when verification fails.
 */
package com.brinevik.mbank.app.utils;

import android.app.Application;

import com.brinevik.mbank.app.android.entity.AppConfusedRandomCodeList;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;

/**
 * 防篡改校验功能类
 */
public class AppConfusedCheck {

    /**
     * volatile lets the unlocked null check in getInstance see only a fully built instance.
     */
    private static volatile AppConfusedCheck instance = null;
    /**
     * May be null; every handler tests it before reporting.
     */
    private AppConfusedCheckListener listener;
    private Application app;

    private AppConfusedCheck() {
    }

    public static AppConfusedCheck getInstance() {
        if (instance == null) {
            synchronized (AppConfusedCheck.class) {
                if (instance == null) {
                    instance = new AppConfusedCheck();
                }
            }
        }
        return instance;
    }

    /**
     * app must be stored before the request starts, because requestCheck reads it when the first
     * response arrives.
     */
    public void check(Application app, AppConfusedCheckListener listener) {
        this.app = app;
        this.listener = listener;
        requestRandomCode();
    }

    private void requestRandomCode() {
        YTRequestParams params = new YTBaseRequestParams(0);
        String rndnum = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/prevTamperCodeGet.do"), params, new APPResponseHandler<AppConfusedRandomCodeList>(AppConfusedRandomCodeList.class, rndnum) {
            @Override
            public void onSuccess(AppConfusedRandomCodeList result) {
                // Nothing is reported yet; the listener hears only after the second request
                // completes.
                requestCheck(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFailure("-1", "请求随机码失败");
                }
            }
        }, rndnum);
    }

    /**
     * Expects getSignCode() to hold at least four entries, read at positions 0 to 3. Any extra
     * entries are ignored.
     */
    private void requestCheck(AppConfusedRandomCodeList list) {
        //获得外部随机码
        String random_code1_out = CryptoUtil.genRandomKey();
        // Each sign code is paired with its own random code, and each RND_CODEn is sent next to
        // the SIGN_INFOn computed from it.
        String random_code2_out = CryptoUtil.genRandomKey();
        String random_code3_out = CryptoUtil.genRandomKey();
        String random_code4_out = CryptoUtil.genRandomKey();
        //理论算出来的防篡改校验码
        String sign1 = CryptoUtil.getApkSignInfo(app, list.getSignCode().get(0), random_code1_out);
        String sign2 = CryptoUtil.getApkSignInfo(app, list.getSignCode().get(1), random_code2_out);
        String sign3 = CryptoUtil.getApkSignInfo(app, list.getSignCode().get(2), random_code3_out);
        String sign4 = CryptoUtil.getApkSignInfo(app, list.getSignCode().get(3), random_code4_out);

        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("SIGN_INFO1", sign1);
        params.put("RND_CODE1", random_code1_out);
        params.put("SIGN_INFO2", sign2);
        params.put("RND_CODE2", random_code2_out);
        params.put("SIGN_INFO3", sign3);
        params.put("RND_CODE3", random_code3_out);
        params.put("SIGN_INFO4", sign4);
        params.put("RND_CODE4", random_code4_out);

        String rndnum = CryptoUtil.genRandomKey();
        // The handler has no bean class and ignores the result, so any successful response counts
        // as a passed check.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/prevTamperCodeCheck.do"), params, new APPResponseHandler(rndnum) {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFailure("-2", "防篡改校验失败");
                }
            }
        }, rndnum);
    }

    public interface AppConfusedCheckListener {

        void onSuccess();

        void onFailure(String errCode, String errMsg);

    }
}
