/*
 * Fetches a URL over HttpURLConnection, reads the whole body into memory and returns it as a
 * ByteArrayInputStream, so the returned stream no longer depends on the connection that finally
 * disconnects. A non-200 status or any exception is logged and gives null.
 */
package com.brinevik.h5cache.downloader;

import com.brinevik.h5cache.utils.H5CacheLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器下载缓存资源，失败返回null
 */
public class H5ResourceDownloader {

    /**
     * Connect and read timeouts in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    public InputStream loadFromServer(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only exactly 200 counts as success; any other code, including other 2xx codes, is
            // logged and returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                H5CacheLog.e("H5CacheLog", "[download] 下载失败 [%s] code=%d", url, conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until end of stream, so the whole resource is held in memory at
            // once.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return new ByteArrayInputStream(out.toByteArray());
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[download] 下载失败 [%s] %s", url, e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
