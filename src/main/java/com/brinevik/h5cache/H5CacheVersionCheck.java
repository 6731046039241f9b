/*
 * Works out which cache blocks must be refreshed by comparing a server version file with the
 * locally stored block versions. The version file holds one version per line, and the line index
 * is the block id. For each block whose version differs or that has no local entry, a resource
 * list is fetched asynchronously and parsed into resource records. downloadFlagMap tracks these
 * fetches, and checkDownloadList reports through the callback once all of them have finished. Each
 * call to check resets the result list and starts the chain with the version request.
 */
package com.brinevik.h5cache;

import android.text.TextUtils;

import com.brinevik.h5cache.bean.H5CacheResourceVo;
import com.brinevik.h5cache.bean.H5CacheVersionVo;
import com.brinevik.h5cache.utils.H5CacheLog;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.service.http.APPRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class H5CacheVersionCheck {
    public static final int ERROR_VERSION_API = 1;
    public static final int ERROR_RESOUCE_API = 2;

    public static final int RESULT_FLAG_CLEAN = 1;
    public static final int RESULT_FLAG_NO_UPADATE = 2;
    public static final int RESULT_FLAG_UPDATE = 3;

    public interface CheckResultCallback
    {
        /**
         * 成功回调
         * @param resultFlag flag:1缓存被清理，需要全部下载
         *                   flag:2缓存未提交更新不需要下载
         *                   flag:3缓存更新需要下载需
         *                   要下载更新的块列表listNeedUpdateBlockVersion
         */
        void onSuccess(int resultFlag,List<H5CacheVersionVo> listNeedUpdateBlockVersion);

        /**
         * 失败回调
         * @param errorType 1：版本文件请求失败
         *                  2：资源文件请求失败
         */
        void onFailure(int errorType);
    }
    private String versionUrl;
    private String resourceUrl;
    private String downloadBaseUrl;
    /**
     * Local versions in block-id order; position i is compared with line i of the server file.
     */
    private List<H5CacheVersionVo> listLocalBlockVersions;
    private CheckResultCallback checkResultCallback;
    /**
     * Block id to fetch state (start, success, failure) for the current check; cleared at the
     * start of each version request.
     */
    private Map<Integer,Integer> downloadFlagMap = new HashMap<>();
    private List<H5CacheVersionVo> listNeedUpdateBlockVersion = new ArrayList<>();

    private static final int DOWNLOAD_START = 0;
    private static final int DOWNLOAD_SUCCESS = 1;
    private static final int DOWNLOAD_FAILURE = 2;

    public H5CacheVersionCheck(String versionFileUrl, String resourceFileUrl, String downloadBaseUrl)
    {
        this.versionUrl = versionFileUrl;
        this.resourceUrl = resourceFileUrl;
        this.downloadBaseUrl = downloadBaseUrl;
    }

    public void check(List<H5CacheVersionVo> listLocalBlockVersions,CheckResultCallback callback)
    {
        this.listLocalBlockVersions = listLocalBlockVersions;
        checkResultCallback = callback;
        // A fresh list per check, so blocks from an earlier check are not reported again.
        listNeedUpdateBlockVersion = new ArrayList<>();
        checkVersion();
    }

    private void checkVersion()
    {
        downloadFlagMap.clear();
        APPRestClient.get(versionUrl, null,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String result) {
                        // An empty version file is reported as RESULT_FLAG_CLEAN with no block
                        // list.
                        if (TextUtils.isEmpty(result)) {
                            checkResultCallback.onSuccess(RESULT_FLAG_CLEAN,null);
                        }else {
                            versionCompare(result);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Headers headers, String result, Throwable e) {
                        H5CacheLog.e("H5CacheLog","[version-check] 缓存版本文件请求失败, 失败原因：%s",e.getMessage());
                        // A failed version request is reported as ERROR_VERSION_API, and no
                        // resource lists are fetched.
                        checkResultCallback.onFailure(ERROR_VERSION_API);
                    }
                });
    }

    private void versionCompare(String result)
    {
        String[] blockVersions = result.split("\n");
        // With no local versions, every server block is new, so all of them are fetched.
        if (listLocalBlockVersions.size() == 0) {
            for (int i = 0;i < blockVersions.length; i++) {
                downloadResourceInfos(i,blockVersions[i]);
                downloadFlagMap.put(i,DOWNLOAD_START);
            }
        } else {
            boolean hasUpdate = false;
            for (int i = 0; i < blockVersions.length; i++) {
                // Blocks beyond the local list always count as new. Example: local versions 3,5
                // and server file 3\n6\n1 fetch blocks 1 and 2 only. Local entries past the
                // server's last line are ignored.
                if (i <= listLocalBlockVersions.size() - 1) {
                    H5CacheVersionVo webCacheVersionVo = listLocalBlockVersions.get(i);
                    if (!webCacheVersionVo.getVersion().equals(blockVersions[i])) {
                        hasUpdate = true;
                        downloadResourceInfos(i,blockVersions[i]);
                        downloadFlagMap.put(i,DOWNLOAD_START);
                    }
                } else {
                    hasUpdate = true;
                    downloadResourceInfos(i,blockVersions[i]);
                    downloadFlagMap.put(i,DOWNLOAD_START);
                }
            }
            // No block changed, so nothing is fetched and the callback fires here instead of from
            // checkDownloadList.
            if (!hasUpdate) {
                checkResultCallback.onSuccess(RESULT_FLAG_NO_UPADATE,null);
            }
        }
    }

    private void downloadResourceInfos(int blockId,String serverVersion)
    {
        // resourceUrl is a format string whose placeholder takes the block id as an int.
        String strResource = String.format(resourceUrl, blockId);
        APPRestClient.get(strResource, null,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String result) {
                        List<H5CacheResourceVo> list = new ArrayList<>();
                        if (!TextUtils.isEmpty(result)) {
                            String[] strs = result.split("\n");
                            String[] itemStrs;
                            for (int j = 0; j < strs.length; j++) {
                                // Each line is path=md5. Lines that do not split into exactly two
                                // parts, such as those with a second '=', are skipped. The path is
                                // prefixed with downloadBaseUrl to form the resource URL.
                                itemStrs = strs[j].split("=");
                                if (itemStrs != null && itemStrs.length == 2) {
                                    H5CacheResourceVo h5CacheVo = new H5CacheResourceVo(downloadBaseUrl + itemStrs[0], itemStrs[1], blockId);
                                    list.add(h5CacheVo);
                                }
                            }
                        }
                        // 存储当前版本

                        H5CacheVersionVo blockVersion = new H5CacheVersionVo(blockId, serverVersion, 0);
                        blockVersion.setListBlockRes(list);

                        // 存储该块的资源文件列表信息
                        listNeedUpdateBlockVersion.add(blockVersion);
                        // The flag is set only after the block record is added, so the list is
                        // complete when the last flag turns to success.
                        downloadFlagMap.put(blockId,DOWNLOAD_SUCCESS);
                        checkDownloadList();
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, String result, Throwable e) {
                        H5CacheLog.e("H5CacheLog","[version-check] 资源文件请求失败[blockid=%d], 失败原因：%s",blockId,e.getMessage());
                        // A failed list still counts as finished, so the check can end. A single
                        // failure turns the whole result into ERROR_RESOUCE_API.
                        downloadFlagMap.put(blockId,DOWNLOAD_FAILURE);
                        checkDownloadList();
                    }
                });
    }

    private void checkDownloadList()
    {
        int successCount = 0;
        int failureCount = 0;
        for(Integer item_result : downloadFlagMap.values())
        {
            if(item_result == DOWNLOAD_SUCCESS)
            {
                successCount++;
            }else if(item_result == DOWNLOAD_FAILURE)
            {
                failureCount++;
            }
        }
        // Reports only when no flag is still DOWNLOAD_START, that is, when the last outstanding
        // fetch has just finished.
        if(successCount + failureCount == downloadFlagMap.size())
        {
            if(failureCount>0)
            {
                checkResultCallback.onFailure(ERROR_RESOUCE_API);
            }else {
                checkResultCallback.onSuccess(RESULT_FLAG_UPDATE,listNeedUpdateBlockVersion);
            }
        }
    }
}
