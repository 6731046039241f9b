/*
 * Checks whether the installed app needs an update and drives the user through it. The server's
 * version list is queried, its last entry is kept in versionInfo, and update compares that entry
 * with the installed version name. The result goes to a VersionCheckListener as one of the
 * UPDATE_TYPE_* values, and an optional or forced update dialog may start an APK download. Builds
 * whose version name starts with "9" follow a separate path that can shut the app down. Each
 * completed comparison records OLD_VERSION or NEW_VERSION under VERSION_CHECKED in
 * SharedPreferences.
 */
package com.brinevik.mbank.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.VersionBeanNew;
import com.brinevik.mbank.app.android.entity.VersionInfoNew;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.download.DownloadManager;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;

public class VersionManager {
    public static final String TAG = VersionManager.class.getSimpleName();

    /**
     * 无需更新
     */
    public static final int UPDATE_TYPE_NO = 0;
    /**
     * 可选升级
     */
    public static final int UPDATE_TYPE_OPT = 1;
    /**
     * 强制升级
     */
    public static final int UPDATE_TYPE_FORCED = 2;
    /**
     * 检测失败
     */
    public static final int UPDATE_TYPE_FAILURE = -1;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VersionManager instance = null;
    /**
     * Holds the entry from the last successful query. It is reused by versionCheck when useCache
     * is true, and dialogs and downloads read it.
     */
    private VersionBeanNew versionInfo;
    /**
     * Replaced on every versionCheck. Dialogs, permission requests and downloads all use the
     * activity passed to the most recent call.
     */
    private Activity activity;
    private CustomizeDialog.Builder builder;

    private VersionCheckListener versionCheckListener;
    /**
     * OLD_VERSION is stored when an optional or forced update dialog is shown; NEW_VERSION is
     * stored when no update is needed.
     */
    public static final String VERSION_CHECKED = "VERSION_CHECKED";//版本检测
    public static final String OLD_VERSION = "OLD_VERSION";//老版本
    public static final String NEW_VERSION = "NEW_VERSION";//最新版本

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    private VersionManager() {

    }

    public void destroy() {
        builder = null;
        versionInfo = null;
        versionCheckListener = null;
        // Clearing instance makes the next getInstance create a new manager with nothing cached.
        instance = null;
    }

    /**
     * 检测版本并更新
     */
    public void versionCheck(Activity activity, VersionCheckListener listener, boolean useCache) {
        // The activity and listener must be set before update runs, because update and the dialogs
        // read them from the fields.
        this.activity = activity;
        this.versionCheckListener = listener;
        // useCache only skips the network call when an earlier query has filled versionInfo;
        // otherwise the server is queried again.
        if (useCache && versionInfo != null) {
            update();
        } else {
            versionUpdate();
        }
    }

    /**
     * 检测版本更新信息
     */
    private void versionUpdate() {

        YTRequestParams requestparams = new YTBaseRequestParams(0);
        // Apart from the bank code taken from the application, all request fields are fixed
        // values.
        requestparams.put("brchId", ((MyApplication) MyApplication.getInstance()).getBankCode());
        requestparams.put("begLocNum", "0");
        requestparams.put("evryPgQty", "1000");
        requestparams.put("phoneNm", "3");
        final String responseKey = CryptoUtil.genRandomKey();
        APPRestClient.appUpdate(ServiceUrlManager.getServiceAbsUrl("common/qryPhoneVs.do"), requestparams,
                new APPResponseHandler<VersionInfoNew>(VersionInfoNew.class, responseKey) {
                    @Override
                    public void onSuccess(VersionInfoNew response) {
                        // A null response or an empty list is sent through onFailure, so the
                        // listener gets UPDATE_TYPE_FAILURE.
                        if (null == response || null == response.getLIST() || response.getLIST().size() == 0) {
                            onFailure("", "");
                            return;
                        }
                        // The last list element is used; with three entries, for example, that is
                        // index 2.
                        versionInfo = response.getLIST().get(response.getLIST().size() - 1);
                        if (versionInfo != null) {
                            update();
                        } else {
                            onFailure("", "");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (versionCheckListener != null) {
                            versionCheckListener.onResult(UPDATE_TYPE_FAILURE);
                        }
                        Logs.d(TAG, "onFailure");
                    }
                }, responseKey);
    }

    /**
     * 检测版本并更新
     */
    public void update() {
        // versionInfo must be non-null here; it is filled by versionUpdate or kept from an earlier
        // check.
        String updateFlag = versionInfo.getUpDat();
        String strVerSid = versionInfo.getVerSId();
        String msg = versionInfo.getMessage();

        String strCurVersion = AndroidUtil.getAppVersion(activity);
        boolean isNeedUp = false;
        boolean isGrayLevelControl = false;
        //判断当前是否是灰度版本
        if (!TextUtils.isEmpty(strCurVersion) && strCurVersion.startsWith("9")) {
            isGrayLevelControl = true;
        }

        if (isGrayLevelControl) {
            // For a gray build, only a server entry with the same version and flag "0" shows the
            // blocking dialog, and that branch neither calls the listener nor writes
            // VERSION_CHECKED. Every other gray case reports UPDATE_TYPE_NO.
            if (strCurVersion.equals(strVerSid)) {
                if ("0".equals(updateFlag)) {
                    if(TextUtils.isEmpty(msg)){
                        msg = "当前版本灰度包不可用！";
                    }

                    NetUtil.showOnlyConfirmDialog(activity, "灰度更新提示", msg, new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            // Confirming finishes the activity, asks the ActivityManager to
                            // restart the package and then ends the process with System.exit(0).
                            activity.finish();
                            ActivityManager activityMgr = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            activityMgr.restartPackage(activity.getPackageName());
                            System.exit(0);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    if (versionCheckListener != null) {
                        versionCheckListener.onResult(UPDATE_TYPE_NO);
                    }
                    SharedPreferenceUtil.setInfoToShared(VERSION_CHECKED, NEW_VERSION);
                }
            } else {
                if (versionCheckListener != null) {
                    versionCheckListener.onResult(UPDATE_TYPE_NO);
                }
                SharedPreferenceUtil.setInfoToShared(VERSION_CHECKED, NEW_VERSION);
            }
        } else {

            try {
                if (!Common.isNullOrEmpty(strCurVersion) && !Common.isNullOrEmpty(strVerSid)) {
                    // Dots are removed and the rest is compared as an integer. For example, an
                    // installed "2.3.1" becomes 231 and a server "2.4.0" becomes 240; since 231 <
                    // 240, an update is needed.
                    int intCurVersion = Integer.parseInt(strCurVersion.replace(".", ""));
                    int intVerSid = Integer.parseInt(strVerSid.replace(".", ""));
                    if (intCurVersion < intVerSid) {
                        isNeedUp = true;
                    }
                }
            } catch (NumberFormatException e) {
                // 版本号无法解析时视为无需更新
            }

            // Flag "0" with a newer server version means optional and flag "1" means forced. Any
            // other flag, or a version that is not newer, reports UPDATE_TYPE_NO. The listener is
            // told the result before the dialog appears.
            if ("0".equals(updateFlag) && isNeedUp) {
                //可选更新
                if (versionCheckListener != null) {
                    versionCheckListener.onResult(UPDATE_TYPE_OPT);
                }

                showOptDialog();
                SharedPreferenceUtil.setInfoToShared(VERSION_CHECKED, OLD_VERSION);
            } else if ("1".equals(updateFlag) && isNeedUp) {
                // 强制更新
                if (versionCheckListener != null) {
                    versionCheckListener.onResult(UPDATE_TYPE_FORCED);
                }
                showForceDialog();
                SharedPreferenceUtil.setInfoToShared(VERSION_CHECKED, OLD_VERSION);
            } else {
                if (versionCheckListener != null) {
                    versionCheckListener.onResult(UPDATE_TYPE_NO);
                }
                SharedPreferenceUtil.setInfoToShared(VERSION_CHECKED, NEW_VERSION);
            }
        }
    }

    /**
     * 显示可选更新对话框
     */
    private void showOptDialog() {
        // Cannot be dismissed by back or by touching outside. "立即更新" first requests storage write
        // permission and downloads only once it is granted; a refusal shows a toast. "暂不更新"
        // reports onClick(UPDATE_TYPE_OPT, false), and the confirm button never calls onClick.
        builder = new CustomizeDialog.Builder(activity);
        builder.setCancelable(false).setTitle("更新提示")
                .setMsg(versionInfo.getMessage())
                .setokBtn("立即更新", v -> {
                    String explain = activity.getResources().getString(R.string.PERMISSION_STORAGE);
                    String failurePrompt = activity.getResources().getString(R.string.perssion_failure);//授权失败提示文字
                    AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                        @Override
                        public void success() {
                            downloadFromUrl(versionInfo.getAddress());
                        }

                        @Override
                        public void failure() {
                            Toast.makeText(activity, activity.getString(R.string.str_note_download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                })
                .setCancelBtn("暂不更新", v -> {
                    if (versionCheckListener != null) {
                        versionCheckListener.onClick(UPDATE_TYPE_OPT, false);
                    }
                })
                .build()
                .show();
    }

    /**
     * 显示强制更新对话框
     */
    private void showForceDialog() {
        // This dialog has only a confirm button and cannot be cancelled, so starting the download
        // is the only way to leave it.
        builder = new CustomizeDialog.Builder(activity);
        builder.setCancelable(false)
                .setTitle("更新提示")
                .setMsg(versionInfo.getMessage())
                .setokBtn("立即更新", v -> downloadFromUrl(versionInfo.getAddress()))
                .build()
                .show();
    }

    /**
     * 更新升级
     */
    private void downloadFromUrl(String url) {
        // Nothing happens for an empty url. The download uses url, while the file name comes from
        // versionInfo's address, which is the value both callers pass as url.
        if (!StringTools.isEmpty(url)) {
            int list = versionInfo.getAddress().split("\\/").length;
            // The file name is the part after the last "/": for example, ".../apk/bank.apk" gives
            // "bank.apk".
            String fileName = versionInfo.getAddress().split("\\/")[list - 1];
            if(StringUtil.isEmpty(fileName)){
                // Fallback name built from the bank code; a bank code of "X" would give
                // "nxy_Xandroid.apk".
                fileName = String.format("nxy_%sandroid.apk", ((MyApplication) MyApplication.getInstance()).getBankCode());
            }
            // The file is saved to a Download folder under FileUtil.SDCARD.
            DownloadManager.newInstance(activity).startLocalDownload(url, FileUtil.SDCARD + File.separator + "Download", fileName);
        }
    }

    /**
     * onResult receives one of the UPDATE_TYPE_* values. In this class, onClick is called only by
     * the optional dialog's cancel button, with isConfirm false.
     */
    public interface VersionCheckListener {
        /**
         * 版本更新检测结果回调
         *
         * @param versionStatu <li>检测结果对应的常量可在VersionManager中获取，即VersionManager.UPDATE_TYPE_*;<li/>
         */
        void onResult(int versionStatu);

        /**
         * 对话框按钮点击事件回调
         *
         * @param versionStatu 对应的升级类型，VersionManager.UPDATE_TYPE_*;
         */
        void onClick(int versionStatu, boolean isConfirm);
    }
}
