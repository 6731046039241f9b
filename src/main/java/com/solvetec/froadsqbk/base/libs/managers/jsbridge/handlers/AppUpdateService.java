/*
 * Downloads and installs an app update when the page asks. processRequest reads the latest-version
 * JSON saved in PreferenceStore. A market address opens in the browser, and an APK already at the
 * cache path is installed at once. Otherwise a progress dialog is shown and DownloadUpdateTask
 * runs on the thread pool. The task writes to a sibling file ending in "_cache" and renames it
 * into place. Back on the UI thread it closes the dialog and either offers installation or shows a
 * toast. The dialog's cancel button and the task share the dialog, and cancelling the task also
 * stops the downloader.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.configurations.CachePaths;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.models.ApkUpdateInfo;
import com.solvetec.froadsqbk.base.libs.utils.ApkInstallUtils;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.download.HttpDownloader;
import com.solvetec.froadsqbk.base.libs.utils.download.ProgressListener;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.base.libs.widgets.BaseDialogFragment;
import com.solvetec.froadsqbk.base.libs.widgets.ProgressDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * APP更新
 *
 */
public class AppUpdateService extends JsBridgeServiceBase {

    private static final String TAG = "FFTAppUpdateService";

    /**
     * The dialog and update info are set at construction; the downloader stays null until
     * doInBackground creates it.
     */
    private static class DownloadUpdateTask extends AsyncTask<Void, Integer, UpdateResult> {
        private ApkUpdateInfo appInfo = null;
        private ProgressDialogFragment loadingDialog = null;
        private HttpDownloader downloader = null;
        /**
         * Naming the partial file with this suffix means a download that stops part way leaves no
         * file at the path processRequest treats as a finished APK.
         */
        private static final String CACHE_SUFFIX = "_cache";

        public DownloadUpdateTask(ProgressDialogFragment loadingDialog, ApkUpdateInfo appInfo) {
            this.loadingDialog = loadingDialog;
            this.appInfo = appInfo;
        }

        /**
         * Stops and closes the downloader first so a background read in progress ends, then
         * dismisses the dialog. Clearing loadingDialog makes a repeat call skip the dismiss.
         */
        private void dismissDialog() {
            if (downloader != null) {
                downloader.setRunning(false);
                downloader.closeStreams();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        /**
         * The left listener does nothing. The right one records the cache path and a non-forced
         * install on the application, then starts the installer from the current screen.
         */
        private void showInstallDialog() {
            BaseDialogFragment dialog = BaseDialogFragment.newInstance(null, "最新版本已经下载完成，是否现在安装更新", "取消", "确定");
            dialog.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            dialog.setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseActivity activity = UIHandlerManger.getInstance().getCurrentUI();
                    SQApplication.getApp().setApkCachePath(appInfo.getApkCachePath());
                    SQApplication.getApp().setForceInstall(false);
                    ApkInstallUtils.installApkCompat(activity, appInfo.getApkCachePath(), false);
                }
            });
            dialog.showAllowStateLoss(UIHandlerManger.getInstance().getCurrentUI().getSupportFragmentManager(), "DialogFragment");
        }

        /**
         * Makes sure the update directory exists, downloads into the cache file, removes any old
         * APK at the final path, then renames the cache file onto it. Each failure, including an
         * IOException from the download, becomes an UpdateResult with a message.
         */
        @Override
        protected UpdateResult doInBackground(Void... params) {
            try {
                File dir = new File(CachePaths.getUpdateApkDir() + File.separator);
                // && binds tighter than ||, so this holds when the directory already exists or
                // mkdirs creates it.
                if (dir.exists() && dir.isDirectory() || dir.mkdirs()) {

                    File cacheFile = new File(appInfo.getApkCachePath() + CACHE_SUFFIX);
                    File file = new File(appInfo.getApkCachePath());

                    downloader = new HttpDownloader(appInfo.getDownloadUrl(), cacheFile.getPath(),
                        null, true, "TLS", new ProgressListener() {

                        @Override
                        public void onProgress(String url, long total, long current) {
                            // Floating-point division avoids integer truncation: 512 of 2048 bytes
                            // gives 0.25 * 100 = 25.
                            int progress = (int) ((current * 1.0 / total) * 100);
                            SQLog.d(TAG, "download onProgress:" + progress);
                            publishProgress(progress);
                        }
                    });
                    downloader.download();
                    // If a leftover file at the final path cannot be deleted, the task ends with a
                    // failure.
                    if (file.exists() && !file.delete()) {
                        return new UpdateResult(false, "下载已完成,但删除缓存文件时发生错误");
                    }
                    if (cacheFile.renameTo(file)) {
                        return new UpdateResult(true, null);
                    } else {
                        return new UpdateResult(false, "下载已完成,但操作文件时发生错误");
                    }
                } else {
                    return new UpdateResult(false, "更新失败,创建存放文件目录时发生错误");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return new UpdateResult(false, "下载出错导致更新失败");
            }
        }

        @Override
        protected void onPostExecute(UpdateResult result) {
            super.onPostExecute(result);
            dismissDialog();
            if (result.isSuccess()) {
                showInstallDialog();
            } else {
                ToastUtil.showMessage(SQApplication.getAppContext(), result.getMessage());
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ProgressBar progressBar = loadingDialog.getProgressBar();
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog();
        }
    }

    /**
     * The outcome of one download: a success flag plus a message shown to the user, which is null
     * on success.
     */
    private static class UpdateResult implements Serializable {
        private boolean success;
        private String message;

        public UpdateResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public AppUpdateService(JsToNativeMessage bridge) {
        super(bridge);
    }

    public AppUpdateService(JsToNativeMessage bridge, TransferDataService callback) {
        super(bridge, callback);
    }

    /**
     * Nothing happens when the stored info is blank. A non-empty market value opens in a browser.
     * Otherwise the cached APK is installed if it is already a file, or downloaded first.
     */
    @Override
    public void processRequest(WebView webView) {
        SQLog.i(TAG, "processJsRequest " + bridge.getParams());
        String latestVersionInfoJson = PreferenceStore.getLatestAppVersion();
        if (StringUtils.isBlank(latestVersionInfoJson)) {
            SQLog.i(TAG, "latest version info is empty");
        } else {
            FragmentActivity activity = UIHandlerManger.getInstance().getCurrentUI();
            final ApkUpdateInfo appInfo = JSON.parseObject(latestVersionInfoJson, ApkUpdateInfo.class);
            if (StringUtils.isEmpty(appInfo.getMarket())) {
                File file = new File(appInfo.getApkCachePath());
                if (!file.exists() || !file.isFile()) {
                    // The dialog is created before the task because the task updates its progress
                    // bar and dismisses it.
                    ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(null, "取消");
                    dialog.showFragment(activity.getSupportFragmentManager(), "DialogFragment");
                    final DownloadUpdateTask task = new DownloadUpdateTask(dialog, appInfo);
                    dialog.setRightClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // cancel(true) may interrupt the worker thread; the task then ends in
                            // onCancelled, which stops the downloader and closes the dialog.
                            task.cancel(true);
                        }
                    });
                    // The shared thread pool is used instead of the default serial executor, so
                    // other queued AsyncTasks do not hold up the download.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    SQApplication.getApp().setApkCachePath(appInfo.getApkCachePath());
                    SQApplication.getApp().setForceInstall(false);
                    ApkInstallUtils.installApkCompat(activity, appInfo.getApkCachePath(), false);
                }
            } else {
                ApkInstallUtils.openBrowser(activity, appInfo.getMarket());
            }
        }
    }
}
