/*
 * Runs a server-side channel check during login and may steer the user to another app. check()
 * first reads two shared-preference switches. Unless the check is enabled and the stored code is
 * "3", it reports straight back through CheckBack.onResult(). Otherwise it posts the login name,
 * bank number and app version, then branches on the returned flag. Flags "0" and "2" open a dialog
 * that launches the app named by R.string.old_appid when it is installed, or else offers to
 * download it. The caller learns the outcome through onResult() to carry on or doFinish() to stop.
 */
package com.brinevik.mbank.app.utils.channel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.ChannerCheckBean;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.download.DownloadManager;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.List;

public class ChannerCheck implements CheckInterface {
    /**
     * Values of the server's login-system flag: "0" makes selectVersion finish the caller and
     * blank the dialog's second button, "2" keeps that button, and "1" needs no switch.
     */
    private static final String MAST_CHANGE = "0";
    private static final String CAN_CHANGE = "2";
    private static final String NO_CHANGE = "1";
    private YTBaseActivity activity;
    private CheckBack checkBack;
    public static final String CHANNER_NEED_CHECK = "CHANNER_NEED_CHECK";
    private static final String TAG = ChannerCheck.class.getSimpleName();

    public ChannerCheck(YTBaseActivity activity) {
        this.activity = activity;
    }

    public void check(String lgnNm, final CheckBack callBack) {
        // Stored before any early return so that selectVersion and the dialog handlers, which run
        // later, can reach the same callback.
        checkBack = callBack;
        // The switch defaults to "1" when nothing is saved, so the check is skipped only when "0"
        // has been stored.
        if ("0".equals(SharedPreferenceUtil.getInfoFromShared(Constans.CHANNER_CHECK_OPEN, "1"))) {
            checkBack.onResult();
            return;
        }
        // only code "3" requires asking the server
        if (!"3".equals(SharedPreferenceUtil.getInfoFromShared("CHANNER_CHECK_CODE", "1"))) {
            checkBack.onResult();
            return;
        }
        YTRequestParams params = new YTBaseRequestParams(0);
        // Same bank number that Constans.getBankNo reads from the properties file; chnlCd repeats
        // the value of Constans.CHNL_TYPE.
        params.put("asscOEcd", Constans.getBankNo(this.activity));
        params.put("lgnNm", lgnNm);
        params.put("chnlCd", "7");
        params.put("verNo", AndroidUtil.getAppVersion(this.activity));
        params.put("gyTyp", "04");
        params.put("CLIENT_TYPE", "0");
        // A fresh random key is made for each call and handed both to the response handler and to
        // newPost.
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.newPost(ServiceCode.CHANNERCHECK, params, new APPResponseHandler<ChannerCheckBean>(ChannerCheckBean.class, key) {
            @Override
            public void onSuccess(ChannerCheckBean result) {
                switch (result.getLgnSysFLg()) {
                    case MAST_CHANGE:
                    case CAN_CHANGE:
                        selectVersion(result);
                        break;
                    case NO_CHANGE:
                        if (callBack != null)
                            callBack.onResult();
                        break;
                    // Any flag outside the three known values is treated like "1", and the caller
                    // carries on.
                    default:
                        if (callBack != null)
                            callBack.onResult();
                        break;
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failed request never blocks login: the failure is only logged and the caller
                // continues.
                Logs.d(TAG, "checkFailed:" + errorMsg);
                if (callBack != null)
                    callBack.onResult();
            }
        }, key);
    }

    @Override
    public void selectVersion(ChannerCheckBean bean) {
        // For a forced switch, doFinish is sent before the dialog is even shown, and the second
        // button gets an empty label.
        final boolean mast = MAST_CHANGE.equals(bean.getLgnSysFLg());
        if (mast && checkBack != null)
            checkBack.doFinish();
        DialogTools.showDialog(this.activity, "温馨提示", bean.getLgnDesc(), this.activity.getString(R.string.str_note_switch_oldapp), mast ? "" : "继续", v -> {
            // First button: launch the installed app if it is present, otherwise move on to the
            // download offer.
            if (checkOldApp()) {
                startApp();
            } else {
                changeOver(mast, bean.getUrl());
            }
        }, v -> {
            // Second button: a forced switch finishes the caller again, an optional one lets login
            // continue.
            if (mast) {
                if (checkBack != null) {
                    checkBack.doFinish();
                }
            } else {
                if (checkBack != null) {
                    checkBack.onResult();
                }
            }
        }, false);
    }

    private void startApp() {
        // Hides any progress indicator before control passes to the other app.
        activity.hideProgress();
        PackageManager pm = activity.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(activity.getString(R.string.old_appid));
        activity.startActivity(launchIntent);
    }

    @Override
    public void changeOver(boolean mast, String url) {
        // Shown only when the app is missing; for a forced switch the second button reads
        // differently and maps to doFinish instead of onResult.
        DialogTools.showDialog(this.activity, "温馨提示", "您好，您还没有安装老版本的应用，需要下载安装", "下载安装", mast ? "退出" : "稍后安装", v -> {
            download(url);
        }, v -> {
            if (mast) {
                if (checkBack != null) {
                    checkBack.doFinish();
                }
            } else {
                if (checkBack != null) {
                    checkBack.onResult();
                }
            }
        }, false);
    }

    @Override
    public void download(String url) {
        // Saves into the folder FileUtil.SDCARD plus "Download" under the fixed name hr.apk, so
        // every download targets the same file.
        DownloadManager.newInstance(activity).startLocalDownload(url, FileUtil.SDCARD + "Download"
                , "hr.apk");
    }

    @Override
    public boolean checkOldApp() {
        PackageManager packageManager = activity.getPackageManager();
        // Scans each installed package and compares names ignoring case; it returns false when the
        // list holds no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean exitOld = false;
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(activity.getString(R.string.old_appid))) {
                exitOld = true;
                break;
            }
        }
        return exitOld;
    }

    /**
     * onResult means the flow may go on; doFinish means the caller should stop, as on a forced
     * switch.
     */
    public interface CheckBack {
        void onResult();

        void doFinish();
    }
}
