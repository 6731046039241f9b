/*
 * Starts the social security card SDK for the current user and receives its result. getInstance
 * keeps a single instance with a weak reference to the Activity, then loads the native library and
 * initialises EsscSDK against the test or production host chosen by Configuration.isTest.
 * getSocialCardSignString posts the logged-in user's details to the server, and a non-empty
 * signature from the response is appended to the Biap main URL to start the SDK. The SDK reports
 * back through onESSCResult. Both request callbacks cast the stored Activity to MainActivity, so
 * callers must pass a MainActivity.
 */
package com.brinevik.mbank.app.android.activity.electronicsocialcard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.ElectronicSocialResultBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.DialogTools;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.lang.ref.WeakReference;

public class ElectronicSocialCardTool implements ESSCCallBack {
    private static MyApplication myApplication = null;

    private ElectronicSocialCardTool() {
    }

    private static ElectronicSocialCardTool instance;

    /**
     * Weak reference so the static singleton does not keep a finished Activity alive.
     */
    private static WeakReference<Activity> mActivity;
    public static ElectronicSocialCardTool getInstance(Activity activity) {

        // A new instance and Activity reference are made only when none exists or the earlier
        // Activity has been collected. While the old one is alive, the Activity passed in is
        // ignored.
        if (instance == null || mActivity==null || mActivity.get() == null) {
            instance = new ElectronicSocialCardTool();
            mActivity = new WeakReference<Activity>(activity);
            myApplication = ((MyApplication) mActivity.get().getApplication());
        }

        //传生产地址ssc.mohrss.gov.cn或者测试地址test-ssc.mohrss.gov.cn

        if (Configuration.isTest) {
            // The native library is loaded before EsscSDK.init, and both run on every getInstance
            // call, not just the first.
            System.loadLibrary("nllvm1673407073628");
            EsscSDK.init(myApplication, "https://test-ssc.mohrss.gov.cn"); //注册地址
        }else {
            System.loadLibrary("nllvm1673407073628");
            EsscSDK.init(myApplication, "https://ssc.mohrss.gov.cn"); //注册地址
        }
        return instance;
    }

    /**
     * SDK调用
     */
    private void startSDKNoUserInfo(String signData) {
        // Returns silently once the Activity is gone, so a late server reply cannot start the SDK.
        if (mActivity== null || mActivity.get() == null) return;
        NetUtil.log( "signData = "+signData);
        NetUtil.log( "signData URL = "+Biap.getInstance().getMainUrl()+"?"+signData);
        // The query string is the raw signature. For a main URL M and signData "a=1&b=2", the SDK
        // opens "M?a=1&b=2", with this object as its callback.
        EsscSDK.getInstance().startSdk(mActivity.get(), Biap.getInstance().getMainUrl()+"?"+signData, this);
    }


    /**
     * 获取签名字符串
     */
    public void getSocialCardSignString(){
        if (mActivity == null || mActivity.get() == null) return;

        ((MainActivity) mActivity.get()).showProgress("");

        // The four request fields all come from the cached login result, so a user must be logged
        // in before this is called.
        LoginResultVo loginResultVo   =UserManager.getInstance().getUserInfo();
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("branchId", loginResultVo.getBelgONo()); //本地参数获取
        params.put("mobile", loginResultVo.getPhoneNo());
        params.put("certNo", loginResultVo.getCrdlsNo());
        params.put("name", loginResultVo.getUsrNm());

        // The same random key goes both to the response handler and to the post call.
        final String certID = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qrySignString.do"), params, new APPResponseHandler<ElectronicSocialResultBean>(ElectronicSocialResultBean.class, certID) {
            @Override
            public void onSuccess(ElectronicSocialResultBean responseBean) {
                ((MainActivity) mActivity.get()).hideProgress();
                // Progress is hidden before this check, so a null body still clears the spinner,
                // but it shows nothing to the user.
                if (responseBean == null) {
                    return;
                }

                // An empty signature also ends the flow quietly, with no SDK start and no dialog.
                if (!TextUtils.isEmpty(responseBean.getSignatureStrFeild())) {
                    startSDKNoUserInfo(responseBean.getSignatureStrFeild());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ((MainActivity) mActivity.get()).hideProgress();
                // Failures show the server's error message in a dialog on the same Activity.
                DialogTools.showDialog((Context) mActivity.get(), errorMsg);
            }
        }, certID);
    }

    @Override
    public void onESSCResult(String result) {
        /**
         * 自有app使用回调代码示例
         */
        NetUtil.log( "result = "+result);
        // Parses the SDK's JSON result with fastjson into MoudleBean; the parsed value is only
        // logged.
        MoudleBean bean = JSONObject.parseObject(result, MoudleBean.class);
        NetUtil.log( "bean = "+bean.toString());
    }
}
