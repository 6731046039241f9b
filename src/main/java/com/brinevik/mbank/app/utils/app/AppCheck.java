/*
 * Asks the server which channel the current user belongs to and routes the app to match.
 * checkUserChannel posts the request, and on success doSuccess stores the grey flag and channel
 * code in shared preferences and may switch the ratings service and resource base URLs. It then
 * maps the switch code to the callback: "1" and "3" call onSuccess, "2" opens the old-app dialog,
 * and any other code calls onfailed. The old-app dialog either launches the installed old app and
 * exits this one, or offers to download its APK. The Activity and CheckCallBack given to the
 * constructor are used by every dialog and callback.
 */
package com.brinevik.mbank.app.utils.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.user.UserChannel;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.download.DownloadManager;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.List;

public class AppCheck {

    private static final String TAG = AppCheck.class.getSimpleName();
    private Activity context;
    private CheckCallBack checkCallBack;

    //渠道为新
    public static final String CHANNER_NEW = "1";
    //渠道为老
    public static final String CHANNER_OLD = "2";
    //可以登录新app,但是由于有数据切换的原因,需要重新查询渠道标识
    public static final String CHANNER_NEED_RECHECK = "3";


    public static final String GRY_NEED = "1";      //需要灰度检查
    public static final String GRY_NO = "0";        //灰度未生效

    /**
     * onSuccess means the user may continue in this app, onfailed covers a failed check, an
     * unknown code or declining the download, and finish is called when the old-app dialog is
     * cancelled.
     */
    public interface CheckCallBack {
        void onSuccess();

        void onfailed();

        void finish();
    }

    /**
     * An Activity is needed because the dialogs are shown on it and startApp finishes it after
     * launching the other app.
     */
    public AppCheck(Activity context, CheckCallBack callBack) {
        this.context = context;
        checkCallBack = callBack;
    }

    /**
     * Sends client type "0", channel "7" and the application's bank code; if building or posting
     * the request throws, the exception is only logged and no callback method is called.
     */
    public void checkUserChannel() {
        // 新请求参数
        YTRequestParams params = new YTBaseRequestParams(0);
        // 客户端类型
        params.put("CLIENT_TYPE", "0");
        // 渠道类型
        params.put("chnlCd", "7");
        //银行机构号
        params.put("asscOEcd", ((MyApplication) MyApplication.getInstance()).getBankCode());
        // The same random key is given both to the response handler and to newPost.
        String key = CryptoUtil.genRandomKey();
        try {
            APPRestClient.newPost(ServiceCode.APP_RATINGS, params, new APPResponseHandler<UserChannel>(UserChannel.class, key) {
                @Override
                public void onSuccess(UserChannel result) {
                    doSuccess(result);
                }

                @Override
                public void onFailure(String code, String msg) {
                    // The callback is optional, so a failed request is silently ignored when none
                    // was supplied.
                    if (checkCallBack != null) {
                        checkCallBack.onfailed();
                    }
                }
            }, key);
        } catch (Exception e) {
            Logs.d(TAG, e.getMessage());
        }
    }



    /**
     * 处理接口返回的结果
     *
     * @param userChannel
     */
    private void doSuccess(UserChannel userChannel) {
        //设置灰度标识
        SharedPreferenceUtil.setInfoToShared("NEED_GRY_CHECK", userChannel.getGryBtn());

        //是否更改网络访问
        if (StringUtil.isNotEmpty(userChannel.getGryUrl())) {
            // Both base URLs switch to the grey URL only when one is returned; otherwise they keep
            // their current values.
            ServiceUrlManager.setUserRatingsServiceBaseUrl(userChannel.getGryUrl());
            ServiceUrlManager.setUserRatingsResourceBaseUrl(userChannel.getGryUrl());
        }
        String channel = userChannel.getSwitchBtn();
        // The code is saved before the callback is dispatched, and it is saved even when no
        // callback is set.
        SharedPreferenceUtil.setInfoToShared("CHANNER_CHECK_CODE", userChannel.getSwitchBtn());

        // Without a callback nothing is routed, so the old-app dialog is not shown either.
        if (checkCallBack != null) {
            switch (channel) {
                case CHANNER_NEW:
                    //走新渠道
                    checkCallBack.onSuccess();
                    break;
                case CHANNER_OLD:
                    //渠道号为老,提示去老渠道
                    showOldAppDialog(userChannel.getSwitchUrl());
                    break;
                case CHANNER_NEED_RECHECK:
                    //可进入新系统,但是由于目前的数据切换仍需要重新验证渠道
                    checkCallBack.onSuccess();
                    break;
                default:
                    checkCallBack.onfailed();
                    break;
            }
        }

    }

    /**
     * On confirm, the dialog launches the old app if it is installed and otherwise moves on to the
     * download prompt; on cancel it calls finish.
     */
    private void showOldAppDialog(final String switchUrl){
        DialogTools.showDialog(context, "温馨提示", "当前只能登录老App", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOldApp()) {
                    startApp();
                } else {
                    changeOver(switchUrl);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCallBack!=null){
                    checkCallBack.finish();
                }
            }
        }, false);
    }

    /**
     * 转换渠道
     *
     * @param url
     */
    public void changeOver(final String url) {
        // Choosing download starts the APK download and does not call the callback, while exit
        // reports onfailed.
        DialogTools.showDialog(context, "温馨提示", "您好，您还没有安装老版本的应用，需要下载安装", "下载安装", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download(url);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkCallBack!=null){
                    checkCallBack.onfailed();
                }
            }
        }, false);
    }

    /**
     * Scans every installed package and compares its name, ignoring case, with the old_appid
     * string resource, returning true at the first match.
     */
    public boolean checkOldApp() {
        // 已安装应用
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(
                0);
        // 是否已经安装了此应用包
        boolean flag = false;
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName
                    .equalsIgnoreCase(context.getString(R.string.old_appid))) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    private void startApp() {
        // 打开另一个程序
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getString(R.string.old_appid));
        context.startActivity(intent);
        // This app's Activity is finished and the whole application exited right after the other
        // app's launch intent is started.
        context.finish();
        MyApplication.getInstance().exitApp();
    }

    public void download(String url) {
        // Saves the file as "hr.apk" in the Download folder under FileUtil.SDCARD.
        DownloadManager.newInstance(context).startLocalDownload(url, FileUtil.SDCARD + "Download", "hr.apk", true);
    }
}
