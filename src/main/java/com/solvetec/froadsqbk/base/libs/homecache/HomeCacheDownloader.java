/*
 * Background thread that asks the update server whether a newer home-page asset package exists
 * and, if so, downloads it and installs it as the shared network zip in targetDir. run calls
 * checkVersion up to three times until an HTTP 200 arrives; that reply fills assetsZipUrl and
 * assetsTimeStamp from its JSON. run then validates both values, downloads the package and
 * replaces the old one. Every report goes to the Handler through sendResult with resultArg as
 * arg1, using HomeCacheManager's MSG_DOWNLOAD_DONE, MSG_DOWNLOAD_FAILED or MSG_IGNORED codes.
 */
package com.solvetec.froadsqbk.base.libs.homecache;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.fileutil.IoUtils2;
import com.solvetec.froadsqbk.base.libs.unzip.model.VersionInfo;
import com.solvetec.froadsqbk.base.libs.utils.download.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * <pre>
 * 获取到线上更新信息，如果需要更新，则下载最新的
 * </pre>
 */
public class HomeCacheDownloader extends Thread {
    private static final String TAG = HomeCacheDownloader.class.getSimpleName();
    private final static int TIMEOUT_MS = 15000;

    private Handler handler;
    private String versionUrl;
    private String refererUrl;
    /**
     * Set only by checkVersion. It becomes true after any 200 response, which ends the retry loop
     * in run even when no update is offered.
     */
    private boolean versionChecked = false;
    private String assetsZipUrl = null;
    private String assetsTimeStamp = null;
    private String currentVersion = null;
    private String netZipPath;
    private String unzipDirPath;

    private File targetDir;// 目录
    private int resultArg = 0;

    public HomeCacheDownloader(Handler handler, String versionUrl, String refererUrl, String currentVersion, File targetDir) {
        this.versionUrl = versionUrl;
        this.refererUrl = refererUrl;
        this.handler = handler;
        this.currentVersion = currentVersion;
        this.targetDir = targetDir;
    }

    /**
     * Yields 0 for null, empty or non-numeric text instead of throwing.
     */
    private long parseLongSafe(String str) {
        long ret = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                ret = Long.parseLong(str);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    /**
     * A trailing separator is appended so a sibling such as /cache/homeX is not taken as inside
     * /cache/home. The target directory itself also fails, because its canonical path lacks that
     * separator. Example: timestamp "../x" resolves to x in the parent directory and returns
     * false.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //下载更新包
    private void downloadZip() throws IOException {
        SQLog.d(TAG, "will download new zip");
        // The timestamp-named file is passed as the destination; run later renames that file onto
        // the network zip name.
        HttpDownloader httpDownloader = new HttpDownloader(assetsZipUrl, unzipDirPath);
        httpDownloader.download();

    }

    //发送下载结果消息
    private void sendResult(int what, Object obj) {
        // arg2 is always -1. obj carries the error text, a VersionInfo or null, depending on what.
        handler.obtainMessage(what, resultArg, -1, obj).sendToTarget();
    }

    //检测版本号，获取新包的下载地址
    private void checkVersion() {
        try {
            SQLog.d(TAG, "version check url:" + versionUrl);
            URL url = new URL(versionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Referer", refererUrl);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            int code = conn.getResponseCode();
            // Each non-200 response posts MSG_DOWNLOAD_FAILED, so a server that keeps failing
            // yields up to three failure messages from one run.
            if (code == HttpURLConnection.HTTP_OK) {
                versionChecked = true;
                String str = IoUtils2.readString(conn.getInputStream());
                SQLog.i(TAG, "resource api response:" + str);
                JSONObject json = new JSONObject(str);
                // Only the exact string "1" enables an update. Otherwise the URL and timestamp
                // stay null and run reports MSG_IGNORED.
                String canUpdate = json.optString("canUpdateAssets");
                if ("1".equals(canUpdate)) {
                    assetsZipUrl = json.optString("assetsZipDownLoadUrl");
                    assetsTimeStamp = json.optString("assetsTimeStamp");

                }
            } else {
                versionChecked = false;
                String msg = "fail code: " + code;
                SQLog.e(TAG, msg);
                sendResult(HomeCacheManager.MSG_DOWNLOAD_FAILED, msg);
            }
        } catch (Exception e) {
            // Exceptions such as network errors or bad JSON send no message; the loop in run
            // simply retries.
            versionChecked = false;
            e.printStackTrace();
        }

    }

    public void setResultArg(int resultArg) {
        this.resultArg = resultArg;
    }

    @Override
    public void run() {
        for (int i = 0; i < 3 && versionChecked == false; i++) {
            checkVersion();
        }

        // Example: a reply with an http(s) URL and timestamp "105" proceeds and downloads to
        // targetDir/105. A missing URL or an empty timestamp ends in MSG_IGNORED.
        if (URLUtil.isNetworkUrl(assetsZipUrl)
                && !StringUtil.isNullOrEmpty(assetsTimeStamp)) {

            File netZip = new File(targetDir, HomeCacheManager.NET_ZIP_FILE_NAME);
            File assetsZip = new File(targetDir, assetsTimeStamp);
            // The timestamp comes from the server reply and becomes a file name, so it must
            // resolve inside targetDir.
            if (!isInsideDir(targetDir, assetsZip)) {
                SQLog.e(TAG, "Illegal parameter assetsTimeStamp: " + assetsTimeStamp);
                sendResult(HomeCacheManager.MSG_IGNORED, null);
                return;
            }
            netZipPath = netZip.getAbsolutePath();
            unzipDirPath = assetsZip.getAbsolutePath();
            try {
                // A failed download returns without sending any Handler message.
                downloadZip();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // renameTo may not replace an existing file, hence the delete first. If deleting or
            // renaming fails, run stops without reporting.
            if (netZip.exists()) {
                // 先删除旧包
                if (!netZip.delete()) {
                    SQLog.e(TAG, "移除旧文件失败: " + netZip.getPath());
                    return;
                }
            }

            if (!assetsZip.renameTo(netZip)) {
                SQLog.e(TAG, "移动文件失败: " + assetsZip.getPath());
                return;
            }

            // VersionInfo pairs the final network zip path with the server timestamp, which
            // HomeCacheManager records as its net version.
            VersionInfo info = new VersionInfo(netZipPath, assetsTimeStamp);
            sendResult(HomeCacheManager.MSG_DOWNLOAD_DONE, info);
        } else {
            SQLog.e(TAG, "Illegal parameter assetsZipDownLoadUrl: " + assetsZipUrl);
            SQLog.e(TAG, "Illegal parameter assetsTimeStamp: " + assetsTimeStamp);
            sendResult(HomeCacheManager.MSG_IGNORED, null);
        }

    }
}
