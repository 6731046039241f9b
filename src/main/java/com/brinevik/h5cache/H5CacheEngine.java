/*
 * Coordinates the H5 resource cache: it builds the database manager, offline-package loader, disk
 * cache, downloader service and version checker from one H5CacheConfig. startService posts a
 * version-check task on a Handler, and each successful check reposts it after
 * config.checkInterval. The check result updates block versions and resources in the database and
 * sets a volatile flag, and loadResource serves streams only while that flag is true.
 * loadOfflineCache unpacks a bundled asset zip into the cache directory when its MD5 differs from
 * the one stored in the database.
 */
package com.brinevik.h5cache;

import android.os.Handler;
import android.text.TextUtils;

import com.brinevik.h5cache.bean.H5CacheResourceVo;
import com.brinevik.h5cache.bean.H5CacheVersionVo;
import com.brinevik.h5cache.downloader.H5ResourceDownloader;
import com.brinevik.h5cache.utils.H5CacheFileTool;
import com.brinevik.h5cache.utils.H5CacheLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class H5CacheEngine {

    private H5CacheConfig config;
    private H5CacheDbMgr dbMgr;
    private H5CacheOfflineLoader offlineLoader;
    private H5ResourceDiskCache resDiskCache;
    private H5ResourceDownloader resDownloader;
    private H5ResourceDownloaderService resDownloaderService;
    private H5CacheVersionCheck versionCheck;
    private Runnable versionCheckTask;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; the
     * engine must be built on a thread that has one, and the version-check task runs on that
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Gates loadResource. It is volatile because the check callback writes it and interception
     * code may read it from another thread.
     */
    private volatile boolean mIsCacheUseEnable = false;

    public H5CacheEngine(H5CacheConfig config) {
        this.config = config;
        init();
    }

    private void init() {
        // 初始化offlineLoader
        offlineLoader = new H5CacheOfflineLoader(config.cacheDir, config.downloadBaseUrl);

        // 初始化数据库操作
        dbMgr = new H5CacheDbMgr(config.context);

        resDownloader = new H5ResourceDownloader();

        // 初始化缓存磁盘工具
        resDiskCache = new H5ResourceDiskCache(config.cacheDir);

        // 初始化资源下载服务
        resDownloaderService = new H5ResourceDownloaderService(resDownloader, resDiskCache);

        // 版本检测服务
        versionCheck = new H5CacheVersionCheck(config.getVersionUrl(), config.getResourceUrl(), config.downloadBaseUrl);

        // 版本检测定时任务
        versionCheckTask = new Runnable() {
            @Override
            public void run() {
                H5CacheLog.d("H5CacheLog", String.format("[version-check] 执行缓存更新检查"));
                versionCheck();
            }
        };

        // 是否开启预缓存
        if (config.preCache) {
            H5CacheLog.d("H5CacheLog", String.format("[preload] 设置预缓存，开启资源预下载服务"));
            resDownloaderService.startDownload();
        }
    }

    /**
     * Returns false only when extraction fails. On success, or when the MD5 matches, it returns
     * true. On first use nothing is stored, oldVersion is "", and the zip is always extracted.
     */
    public boolean loadOfflineCache(String zipName) {
        H5CacheLog.d("H5CacheLog", String.format("[offline] 离线包检查：%s", zipName));
        // 检测离线包是否有更新
        String oldVersion = dbMgr.getOfflineVersion();
        String newVersion = H5CacheFileTool.cacheAssetFileMd5(config.context, zipName);
        if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(newVersion)) {
            H5CacheLog.d("H5CacheLog", String.format("[offline] 离线包更新开始，当前离线包版本：%s, 更新离线包版本：%s", oldVersion, newVersion));
            boolean isSuccess = offlineLoader.load(config.context, zipName, resDiskCache.getCacheDir());
            if (isSuccess == false) {
                H5CacheLog.e("H5CacheLog", String.format("[offline] 离线包更新失败，当前离线包版本：%s", oldVersion));
                return false;
            }
            // The version is recorded only after a successful load, so a failed extraction is
            // retried on the next call.
            dbMgr.setOfflineVersion(newVersion);
            H5CacheLog.d("H5CacheLog", String.format("[offline] 离线包更新成功，当前离线包版本：%s", newVersion));
        } else {
            H5CacheLog.d("H5CacheLog", String.format("[offline] 离线包无更新，当前离线包版本：%s", oldVersion));
        }
        return true;
    }

    /**
     * Runs the first check as soon as the handler processes the post. Later checks are rescheduled
     * from the success callback.
     */
    public void startService() {
        // 执行缓存检查
        H5CacheLog.d("H5CacheLog", String.format("[version-check] 开启缓存更新检测服务"));
        handler.post(versionCheckTask);
    }

    public void stopService() {
        H5CacheLog.d("H5CacheLog", String.format("[version-check] 关闭缓存更新检测服务"));
        if (config.preCache) {
            resDownloaderService.startDownload();
        }
        handler.removeCallbacks(versionCheckTask);
    }

    /**
     * Disables the cache for the duration of the check, so loadResource returns null until a
     * result arrives.
     */
    private void versionCheck() {
        if (null == versionCheck) {
            return;
        }
        mIsCacheUseEnable = false;
        // 获取当前各个block的缓存状态
        List<H5CacheVersionVo> listBlockVersions = dbMgr.findLocalVersion();
        // 开始检查是否有更新
        versionCheck.check(listBlockVersions, new H5CacheVersionCheck.CheckResultCallback() {
            // The next check is scheduled before the result is handled, for any result type.
            // onFailure schedules nothing, so a failed check ends the periodic cycle until
            // startService is called again.
            @Override
            public void onSuccess(int type, List<H5CacheVersionVo> listBlockVersion) {
                // 设置定时任务
                handler.postDelayed(versionCheckTask, config.checkInterval);
                if (type == 1) {// 清空缓存
                    H5CacheLog.d("H5CacheLog", String.format("[version-check] 清空本地缓存"));
                    mIsCacheUseEnable = false;
                    dbMgr.clean();
                } else if (type == 3) {// 缓存有更新
                    H5CacheLog.d("H5CacheLog", String.format("[version-check] 缓存有更新"));
                    try {
                        // For each block, resources are written before the version row, so a
                        // block's new version is never recorded without its resources. A failure
                        // stops the loop, and earlier blocks stay updated.
                        for (H5CacheVersionVo versionVo : listBlockVersion) {
                            boolean isSuccess = dbMgr.updateLocalResource(versionVo.getBlockId(), versionVo.getListBlockRes());
                            if (!isSuccess) {
                                throw new Exception("更新数据库错误");
                            }
                            dbMgr.updateLocalVersion(versionVo);
                        }
                        // The cache is re-enabled only after every block has been written.
                        mIsCacheUseEnable = true;
                        // 如果开启预缓存
                        if (config.preCache) {
                            List<H5CacheResourceVo> listDownloadRes = new ArrayList<H5CacheResourceVo>();
                            for (H5CacheVersionVo versionVo : listBlockVersion) {
                                listDownloadRes.addAll(versionVo.getListBlockRes());
                            }
                            // Only the resources of the changed blocks are queued for predownload.
                            resDownloaderService.addResourceInfos(listDownloadRes);
                        }
                    } catch (Exception ex) {
                        mIsCacheUseEnable = false;
                    }
                } else if (type == 2) {// 缓存无更新
                    H5CacheLog.d("H5CacheLog", String.format("[version-check] 缓存无更新"));
                    mIsCacheUseEnable = true;
                }
            }

            // Any check error leaves the cache disabled.
            @Override
            public void onFailure(int errorCode) {
                H5CacheLog.e("H5CacheLog", String.format("[version-check] 缓存检查失败"));
                mIsCacheUseEnable = false;
            }
        });
    }

    /**
     * Returns null while a check is running or has failed, when the URL has no resource row, or
     * whatever the downloader service returns for a known resource.
     */
    public InputStream loadResource(String url) {
        InputStream stream = null;
        if (!mIsCacheUseEnable) {
            H5CacheLog.d("H5CacheLog", String.format("[intercept] 缓存更新中，缓存暂不可用"));
            return stream;
        }
        H5CacheResourceVo resourceVo = dbMgr.findResources(url);
        if (resourceVo == null) {
            H5CacheLog.e("H5CacheLog", String.format("[intercept] 缓存文件不在缓存列表中，缓存不可用[%s]", url));
        } else {
            stream = resDownloaderService.loadResource(resourceVo);
        }

        return stream;
    }
}
