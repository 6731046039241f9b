/*
 * Classifies URLs: whether one points to an APK download, and whether it is the home page
 * configured in SQApplication.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.solvetec.froadsqbk.base.libs.SQApplication;

/**
 * Url处理相关工具
 */

public class UrlUtils {

    /**
     * 判断是否指定的apk下载地址
     *
     * @param url 要判断的url
     * @return true 是，false 不是
     */
    public static boolean isApkUrl(String url) {
        // Only http and https URLs qualify. The check uses the path, so a query string after
        // ".apk" still matches, and the extension match ignores case.
        if (URLUtil.isNetworkUrl(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();

            if (path != null && path.toLowerCase().endsWith(".apk")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否指定的首页（配置文件）
     *
     * @param url 要判断的url
     * @return true 是，false 不是
     */
    public static boolean isIndexUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {

            // Only host and path must match, so scheme and port differences are ignored. An index
            // URL without a host or path never matches.
            Uri indexUri = Uri.parse(SQApplication.getApp().getIndexUrl());
            Uri uri = Uri.parse(url);

            // 只做了host和path的比较，url中的queryString不参与比较
            if (indexUri.getHost() != null
                    && TextUtils.equals(indexUri.getHost(), uri.getHost())
                    && indexUri.getPath() != null
                    && TextUtils.equals(indexUri.getPath(), uri.getPath())) {
                return true;
            }
        }
        return false;
    }
}
