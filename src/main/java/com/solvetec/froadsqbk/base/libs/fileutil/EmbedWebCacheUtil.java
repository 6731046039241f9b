/*
 * Serves WebView requests from files on the device instead of the network. shouldIntercept accepts
 * only network URLs that have a path and maps the path to a file through findLocalFile. An
 * existing file is wrapped in a UTF-8 WebResourceResponse, with CORS headers from Lollipop on.
 * Returning null lets the WebView load the request normally. Files come from the override
 * directory once one is set and an index page has been requested, otherwise from the asset cache
 * under the app's files directory.
 */
package com.solvetec.froadsqbk.base.libs.fileutil;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 拦截并读取内嵌文件
 */
public class EmbedWebCacheUtil {

    private static final String TAG = "SQEmbedWebCacheUtil";
    private static final String JS_SUFFIX = ".js";
    private static File cacheDir;
    private static File overrideDir;
    /**
     * Set to true by the first index request after an override directory is set, and never set
     * back to false. After that, every lookup uses the override directory.
     */
    private static boolean useOverride = false;

    public static WebResourceResponse shouldIntercept(WebView view, Uri url) {
        if (url == null) return null;

        String urlStr = url.toString();
        SQLog.d(TAG,"shouldInterceptRequest " + urlStr);
        WebResourceResponse response = null;

        String filePath = url.getPath();
        if (!URLUtil.isNetworkUrl(urlStr) || filePath == null) {
            return null;
        }

        try {
            String lowerPath = filePath.toLowerCase();
            String mimeType;
            File file;
            SocialBank curBank = SQApplication.getApp().getSocialBank();
            // An index page needs a bank: without one, an index URL is treated like any other
            // resource and gets a guessed MIME type.
            if (curBank != null && UrlUtils.isIndexUrl(urlStr)) {
                if (overrideDir != null) useOverride = true;

                mimeType = "text/html";
                file = findLocalFile(filePath);
                // Fallback order for an index page: the path itself, then the path with .html
                // appended, then the bank's /<appId>/m/index.html. For example, /x/m/page is tried
                // as /x/m/page, then /x/m/page.html.
                if (file == null || !file.exists()) {
                    filePath += ".html";
                    file = findLocalFile(filePath);
                }
                if (file == null || !file.exists()) {
                    filePath = "/" + curBank.getAppId()
                            + "/m/index.html";
                    file = findLocalFile(filePath);
                }
            } else {
                mimeType = guessMimeType(lowerPath);
                file = findLocalFile(filePath);
            }
            if (file != null && file.exists()) {
                // The stream is handed to the WebResourceResponse and not closed here.
                FileInputStream is = new FileInputStream(file);
                SQLog.d(TAG,"load local cache " + filePath);
                response = new WebResourceResponse(mimeType, "UTF-8", is);
                // Response headers and status can be set only from Lollipop on; older versions get
                // the bare response.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Map<String, String> header = new HashMap<>();
                    header.put("Access-Control-Allow-Origin", "*");
                    header.put("Access-Control-Allow-Headers", "X-Requested-With");
                    header.put("Access-Control-Allow-Methods", "GET,POST,OPTIONS");
                    response.setResponseHeaders(header);
                    response.setStatusCodeAndReasonPhrase(200, "OK");
                }
            } else {
                SQLog.d(TAG,"not found " + filePath);
            }
        } catch (IOException e) {
            SQLog.d(TAG,"unfound local cache " + filePath);
        }
        return response;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse shouldIntercept(WebView view, WebResourceRequest request) {
        return shouldIntercept(view, request.getUrl());
    }

    private static File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(SQApplication.getAppContext().getFilesDir(), "solvetec_sqbank_home");
        }
        return cacheDir;
    }

    private static String guessMimeType(String path) {
        String type = "";
        if (path.endsWith(JS_SUFFIX)) {
            type = "text/javascript";
        } else {
            // Takes what follows the last dot in the lowercased path, so "/img/logo.PNG" looks up
            // "png". A path with no dot gets an empty type.
            int dot = path.lastIndexOf('.');
            if (dot >= 0) {
                String extension = path.substring(dot + 1);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // A blank lookup result becomes an empty type.
                if (StringUtils.isBlank(type)) type = "";
            }
        }
        return type;
    }

    public static void setOverrideDir(File file) {
        EmbedWebCacheUtil.overrideDir = file;
    }

    /**
     * The override branch returns null for a missing file, while the cache branch returns a File
     * that may not exist, so callers check both. Because path starts with "/", "/a.js" becomes
     * files/solvetec_sqbank_home/solvetec_sqbank_home_assets/a.js.
     */
    private static File findLocalFile(String path){
        File file;
        if (overrideDir != null && useOverride) {
            file = new File(overrideDir, path);
            if (!file.exists()) file = null;
        } else {
            file = new File(getCacheDir(), "solvetec_sqbank_home_assets" + path);
        }
        return file;
    }

}
