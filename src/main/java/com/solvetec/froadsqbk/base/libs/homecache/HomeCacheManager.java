/*
 * Keeps an offline copy of the web home page on disk and takes up newer packages downloaded from
 * the server. onAppStart creates the cache and extraction directories and, in offline mode 1,
 * copies the zip bundled in the APK assets. It then picks the package to extract by comparing the
 * numeric version.txt inside each zip. releaseZip passes the chosen zip to an Unzipper unless the
 * extracted copy is already as new. A later module event of type 14 runs checkForUpdate once,
 * which repeats that check and also starts a HomeCacheDownloader; worker threads report back
 * through handleMessage, and each status change is published as UI event 33.
 */
package com.solvetec.froadsqbk.base.libs.homecache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.fileutil.EmbedWebCacheUtil;
import com.solvetec.froadsqbk.base.libs.fileutil.IoUtils2;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.state.StatusInfo;
import com.solvetec.froadsqbk.base.libs.unzip.model.VersionInfo;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <pre>
 * 缓存管理
 * </pre>
 */
public class HomeCacheManager implements ModuleManager, Handler.Callback {
    public static final String ERROR_MESSAGE_FORMAT = "缓存模块异常(错误码:%1$s)";
    public static final String ERROR_CODE_1 = "0x01";
    public static final String ERROR_CODE_2 = "0x02";
    public static final String ERROR_CODE_3 = "0x03";
    public static final String ERROR_CODE_4 = "0x04";
    public static final String ERROR_CODE_5 = "0x05";
    public static final String ERROR_CODE_6 = "0x06";
    public static final String ERROR_CODE_7 = "0x07";
    public static final String ERROR_CODE_8 = "0x08";
    public static final String ERROR_CODE_9 = "0x09";
    public static final boolean IS_ENABLED = true;


    public static final String LOCAL_ZIP_NAME_FORMAT = "localZip_%1$s.zip";
    public static final String VERSION_FILE_NAME = "version.txt";
    public static final String NET_ZIP_FILE_NAME = "netZip.zip";

    public static final int MSG_IGNORED = 3;
    public static final int MSG_DOWNLOAD_FAILED = 2;
    public static final int MSG_DOWNLOAD_DONE = 1;


    /**
     * True once the bundled zip is present as localZipFile; only mode 1 reads it.
     */
    private boolean assetsReady = false;
    public static final int STATUS_NOT_READY = 16;
    public static final int STATUS_CHECKING_ZIP = 20;
    public static final int STATUS_READY = 17;
    public static final int STATUS_ERROR = 18;
    public static final int STATUS_NO_NETWORK_PACKAGE = 19; // 没有网络包
    /**
     * Read by isReady, isError and isNoNetwork; changed only through notifyStatus.
     */
    private int status = STATUS_NOT_READY;
    private String statusMessage;

    /**
     * The defaults differ, so an unread local version and an unread net version never look equal.
     * Both are overwritten once a version.txt is read.
     */
    private String localVersion = "-1"; // 本地包版本号
    private String netVersion = "-2";  // 网络包版本号
    private long lastUpdateCheckTime = 0;

    private SocialBank socialBank = null;
    private boolean initialized = false;
    private boolean updateCheckPending = false;
    /**
     * Bound to the main looper, so messages from the Unzipper and HomeCacheDownloader threads are
     * handled on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    // ----
    private File localZipFile; // 本地包
    private File cacheDir; // 根目录
    private File assetsDir; // 解压的缓存
    private File netZipFile; // 下载的网络包

    private static final String TAG = HomeCacheManager.class.getSimpleName();

    //检查更新
    private void checkForUpdate() {
        // The pending flag is cleared before the work starts, so only the first type-14 event
        // after onAppStart starts a download. A failed onAppStart leaves initialized false, and
        // this method then does nothing.
        if (initialized && updateCheckPending) {
            updateCheckPending = false;
            SQLog.d(TAG, "will check for update");
            // Mode 1 compares the bundled zip with any downloaded one; mode 2 uses only the
            // downloaded package. Any other mode does nothing.
            if (socialBank.getSupportOffline() == 1) {
                checkLocalZipVersion(true);
            } else if (socialBank.getSupportOffline() == 2) {
                checkNetZip(true);
            }
        }
    }


    //通知状态
    private void notifyStatus(int status, String message) {
        this.status = status;
        this.statusMessage = message;

        // Only READY and ERROR fill the StatusInfo, with value "0" or "1"; other statuses publish
        // it empty. For READY the stored message is replaced by a fixed success text, whatever was
        // passed in.
        StatusInfo info = new StatusInfo();
        if (status == STATUS_READY) {
            this.statusMessage = "成功";
            info.setValue("0");
            info.setName("成功");
        } else if (status == STATUS_ERROR) {
            info.setValue("1");
            info.setName(message);
        }

        SQLog.d(TAG, "notifyHomeCacheStatus: " + this.status + " + " + this.statusMessage);
        UIHandlerManger.getInstance().publishEvent(33, info);
    }




    //开启更新包任务
    private void startAssetsDownload(String version) {
        SQLog.i(TAG, "本地最新版本号: " + version);
        SocialBank socialBank = SQApplication.getApp().getSocialBank();
        // Example with version "105":
        // <appUpdateUrl>assets/update?assetsTimeStamp=105&area=<appId>&project=personal. project
        // is empty when the bank is neither individual nor merchant.
        String url = socialBank.getAppUpdateUrl() + "assets/update";
        String type = "";
        String clientId = socialBank.getAppId();
        if (socialBank.isIndividual()) {
            type = "personal";
        } else if (socialBank.isMerchant()) {
            type = "merchant";
        }

        String webUrl = url + "?assetsTimeStamp=" + version + "&area=" + clientId + "&project=" + type;
        // The downloader works in cacheDir and leaves the network zip that checkLocalZipVersion
        // and checkNetZip read on a later start.
        HomeCacheDownloader downloader = new HomeCacheDownloader(handler, webUrl, SQApplication.getApp().getIndexUrl(), version, cacheDir);
        downloader.start();
    }


    //检查本地压缩包的数据
    private void checkLocalZipVersion(boolean doDownload) {
        boolean useNetzip = false;
        // This local variable shadows the field. The field keeps the bundled zip's version, while
        // the local variable becomes the version actually released.
        String localVersion = readZipVersion(localZipFile);
        if (localVersion == null) {
            notifyStatus(STATUS_ERROR, String.format(ERROR_MESSAGE_FORMAT, ERROR_CODE_6));
            return;
        } else {
            this.localVersion = localVersion;
        }

        String netZipV = readZipVersion(netZipFile);
        if (netZipV != null) {
            netVersion = netZipV;
            // Only a strictly newer net zip is used. With local "5" and net "7", the net zip is
            // chosen and "7" is sent to the server and to releaseZip. With equal versions the
            // bundled zip wins.
            if (parseVersion(netZipV) > parseVersion(this.localVersion)) {
                useNetzip = true;
                localVersion = netZipV;
            }
        }


        // The download runs on its own thread, so the extraction below does not wait for it.
        if (doDownload) {
            startAssetsDownload(localVersion);
        }
        releaseZip(useNetzip, localVersion);
    }

    /**
     * @param isNetZip     true-启动最新网络包
     * @param zipVersionId 待释放包的版本号
     */
    private void releaseZip(boolean isNetZip, String zipVersionId) {
        SQLog.d(TAG, "releaseZipFiles " + isNetZip + " " + zipVersionId);
        // version.txt in assetsDir records what was last extracted. Comparing it with the zip
        // version avoids extracting again on every start.
        File currentVersionFile = new File(assetsDir, VERSION_FILE_NAME);
        notifyStatus(STATUS_CHECKING_ZIP, "正在检查zip是否需要解压");
        if (currentVersionFile.exists()) {
            try {
                String content = IoUtils2.readString(currentVersionFile);
                long currentVersion = parseVersion(content);
                long zipVersion = parseVersion(zipVersionId);
                // Example: extracted "7" with a zip of "7" or "6" skips extraction and reports
                // READY. Unreadable or non-numeric text parses as 0, which forces extraction.
                if (currentVersion >= zipVersion) {
                    // 已解压的是最新版
                    SQLog.i(TAG, "本次启动最新版本已经释放过,无需解压");
                    notifyStatus(STATUS_READY, null);
                    return;
                }
            } catch (IOException e) {
                notifyStatus(STATUS_ERROR, String.format(ERROR_MESSAGE_FORMAT,
                        ERROR_CODE_7));
                return;
            }
        }
        Unzipper unzipper;
        if (isNetZip) {
            SQLog.i(TAG, "即将释放最新NetZip包 " + netVersion);
            unzipper = new Unzipper(handler, netZipFile.getAbsolutePath(), assetsDir);
        } else {
            SQLog.i(TAG, "即将释放默认Zip包 " + localVersion);
            unzipper = new Unzipper(handler, localZipFile.getAbsolutePath(), assetsDir);
        }
        // The target directory is emptied first, so files from an older package do not survive.
        // Unzipper reports back through handler.
        unzipper.setCleanBeforeUnzip(true);
        unzipper.start();
    }


    /**
     * 创建目录
     * @param dir 目录
     * @return true 创建失败
     */
    private boolean ensureDirectory(File dir) {
        // An existing path that is not a plain file counts as success. If a plain file occupies
        // the path, mkdirs fails and true is returned.
        if (!dir.isFile() && dir.exists()) {
            return false;
        }
        return !dir.mkdirs();
    }

    /**
     * Returns 0 for null or for any text Long.parseLong rejects, including surrounding whitespace
     * or a dotted version such as "1.2".
     */
    private long parseVersion(String s) {
        long ret = 0;
        if (s != null) {
            try {
                ret = Long.parseLong(s);
            } catch (NumberFormatException e) {
                SQLog.e(TAG, e.getMessage());
            }
        }
        return ret;
    }


    /**
     * Returns the text of the version.txt entry, or null when the zip is missing, unreadable or
     * lacks that entry. Both the ZipFile and the entry stream are closed on every path.
     */
    private String readZipVersion(File f) {
        ZipFile zip = null;
        InputStream in = null;
        try {
            zip = new ZipFile(f);
            ZipEntry entry = zip.getEntry(VERSION_FILE_NAME);
            if (entry == null) {
                return null;
            }
            in = zip.getInputStream(entry);
            String ret = IoUtils2.readString(in);
            SQLog.i(TAG, f.getAbsolutePath() + " version: " + ret);
            return ret;
        } catch (IOException e) {
            SQLog.e(TAG, "read zip " + f.getName() + " version fail," + e.getMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
            IoUtils2.closeQuietly(in);
        }
        return null;
    }



    //拷贝assets中的本地包
    private void copyAssetsZip() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = SQApplication.getAppContext().getAssets().open(
                    "solvetec_sqbank_home.zip");
            // Streams the asset into localZipFile in 2 KB chunks; assetsReady shows whether the
            // whole copy finished.
            byte[] buff = new byte[2048];
            fos = new FileOutputStream(localZipFile);
            int count = 0;
            while ((count = is.read(buff)) != -1) {
                fos.write(buff, 0, count);
            }
            assetsReady = true;
        } catch (IOException e) {
            e.printStackTrace();
            assetsReady = false;
            SQLog.e(TAG, "copy assets zip file fail:" + e.getMessage());
        } finally {
            IoUtils2.closeQuietly(is);
            IoUtils2.closeQuietly(fos);
        }
    }


    //检查网络包，并按需重新下载
    private void checkNetZip(boolean doNewDownload) {
        String newVersionId = readZipVersion(netZipFile);
        SQLog.d(TAG, "netZipV " + newVersionId);

        if (newVersionId != null) {
            netVersion = newVersionId;
            if (doNewDownload) {
                startAssetsDownload(newVersionId);
            }
            releaseZip(true, newVersionId);
        } else {
            // With no downloaded package nothing is extracted, and the update request sends "0" as
            // the timestamp.
            notifyStatus(STATUS_NO_NETWORK_PACKAGE, "没有网络包");
            if (doNewDownload) {
                startAssetsDownload("0");
            }
        }
    }


    //模块管理类
    public static synchronized HomeCacheManager getInstance() {
        // Looks the instance up by the same key that getModuleKey returns.
        return (HomeCacheManager) ModulesManager.getInstance()
                .getModuleManager("com.solvetec.froadsqbk.base.libs.modules.homecache.SQBankHomeCacheManager");
    }


    @Override
    public String getModuleKey() {
        return "com.solvetec.froadsqbk.base.libs.modules.homecache.SQBankHomeCacheManager";
    }

    /**
     * 消息管理
     * @param msg 消息
     * @return 总是 true
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Downloader codes 1 to 3 are checked first. A STATUS_READY what is then read with arg1
        // choosing local or net extraction. Any other what whose arg1 equals ARG_NOT_RELEASED
        // becomes the new status directly.
        if (MSG_IGNORED == msg.what) {
            return true;
        }

        if (MSG_DOWNLOAD_DONE == msg.what) {
            SQLog.i(TAG, "最新资源已经下载完成");
            VersionInfo versionInfo = (VersionInfo) msg.obj;
            // A finished download only records its version. The new network zip is extracted on a
            // later start, not now.
            netVersion = versionInfo.getValue();
            SQLog.i(TAG, "当前是lazy load mode，不解压下载资源");
        } else if (MSG_DOWNLOAD_FAILED == msg.what) {

            if (SQLog.isDebug()) {
                ToastUtil.showMessage(SQApplication.getAppContext(),
                        "测试模式：离线包更新接口报错\n" + msg.obj, 1);
            }
        } else if (STATUS_READY == msg.what) {
            // 注意区分解压缓存和网络包
            if (msg.arg1 == HomeCacheManager.ARG_LOCAL_EXTRACTED) {
                SQLog.i(TAG, "本地已经解压完成，本次启动可用状态");
                notifyStatus(STATUS_READY, (String) msg.obj);
            } else if (msg.arg1 == HomeCacheManager.ARG_NET_EXTRACTED) {
                SQLog.i(TAG, "下载资源已经解压完成，本次启动可用状态");
                Object obj = msg.obj;
                if (obj != null) {
                    File netZipFile = new File((String) obj);
                    // A non-null obj is a path that becomes the override directory for the
                    // embedded web cache.
                    EmbedWebCacheUtil.setOverrideDir(netZipFile);
                }
            }
        } else if (msg.arg1 == HomeCacheManager.ARG_NOT_RELEASED) {
            //释放失败
            notifyStatus(msg.what, (String) msg.obj);
        }
        return true;
    }



    //初始化方法
    @Override
    public void onAppStart() {
        SQLog.i(TAG, "onAppStart");

        socialBank = SQApplication.getApp().getSocialBank();

        // 初始化缓存根目录
        cacheDir = new File(SQApplication.getAppContext().getFilesDir(), "solvetec_sqbank_home");
        // ensureDirectory returns true on failure. If either directory fails, ERROR_CODE_4 is
        // reported and initialized stays false, so checkForUpdate never runs.
        if (ensureDirectory(cacheDir)) {
            SQLog.e(TAG, "create dir fail " + cacheDir.getPath());
            notifyStatus(STATUS_ERROR, String.format(ERROR_MESSAGE_FORMAT, ERROR_CODE_4));
            return;
        }

        // 初始化解压后的文件的位置
        assetsDir = new File(cacheDir, "solvetec_sqbank_home_assets");
        if (ensureDirectory(assetsDir)) {
            SQLog.e(TAG, "create dir fail " + assetsDir.getPath());
            notifyStatus(STATUS_ERROR, String.format(ERROR_MESSAGE_FORMAT, ERROR_CODE_4));
            return;
        }

        String localVersion = SQApplication.getApp().getAppVersionName();
        File currentVersionFile = new File(assetsDir, VERSION_FILE_NAME);
        // The bundled zip's name includes the app version name. After an app upgrade that file is
        // missing, so the asset is copied again.
        localZipFile = new File(cacheDir, String.format(LOCAL_ZIP_NAME_FORMAT, localVersion));
        netZipFile = new File(cacheDir, NET_ZIP_FILE_NAME);



        // Mode 1 skips the copy only when both the local zip and the extracted version.txt exist.
        // A failed copy reports ERROR_CODE_5 and stops before initialization.
        if (socialBank.getSupportOffline() == 1) {
            // 本地模式
            if (localZipFile.exists() && currentVersionFile.exists()) {
                // 如果本地zip文件存在且解压完，就不再复制
                assetsReady = true;
            } else {
                // 复制assets中的本地包
                copyAssetsZip();
            }


            if (!assetsReady) {
                // 复制失败
                notifyStatus(STATUS_ERROR, String.format(ERROR_MESSAGE_FORMAT, ERROR_CODE_5));
                return;
            }
        }


        // Set only after the directories and, in mode 1, the bundled zip are ready; checkForUpdate
        // needs both flags.
        initialized = true;
        updateCheckPending = true; // 检查更新

        SQLog.d(TAG, "init HomeCache success");


        // Passing false defers the server request to checkForUpdate; this call only extracts what
        // is already on disk.
        if (socialBank.getSupportOffline() == 1) {
            // 本地模式，先解压
            checkLocalZipVersion(false); // 释放可用
        } else if (socialBank.getSupportOffline() == 2) {
            // 网络模式
            checkNetZip(false);
        }

    }

    @Override
    public void onAppStartAsync() {

    }

    @Override
    public void onModuleEvent(ModuleEvent2 event) {
        if (event instanceof ModuleEvent) {
            ModuleEvent event1 = (ModuleEvent) event;
            if (event1.getType() == 7) {
                // The timestamp is refreshed only when it is non-zero, the cache is READY and more
                // than 3,600,000 ms (one hour) have passed since it was set.
                if (socialBank.isSupportOffline() && isReady() && lastUpdateCheckTime != 0
                        && System.currentTimeMillis() - lastUpdateCheckTime > 60 * 60 * 1000) {
                    lastUpdateCheckTime = System.currentTimeMillis();
                }
            } else if (event1.getType() == 13) {
                boolean isUserLogin = (Boolean) event1.getData();
            } else if (event1.getType() == 14) {
                checkForUpdate();
            }
        }
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String currentVersion) {

    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getStatus() {
        return status;
    }

    public boolean isError() {
        return status == STATUS_ERROR;
    }

    public boolean isReady() {
        return status == STATUS_READY;
    }

    public boolean isNoNetwork() {
        return status == STATUS_NO_NETWORK_PACKAGE;
    }


    /**
     * These values are read from arg1. In a STATUS_READY message, 0 means the bundled package and
     * 1 the downloaded one. In the final branch of handleMessage, 0 means the release did not
     * happen, because ARG_LOCAL_EXTRACTED and ARG_NOT_RELEASED share the value 0.
     */
    public static final int ARG_LOCAL_EXTRACTED = 0;
    public static final int ARG_NET_EXTRACTED = 1;
    public static final int ARG_NOT_RELEASED = 0;
    public static final int ARG_RELEASED = 1;


}
