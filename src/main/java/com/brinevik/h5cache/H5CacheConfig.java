/*
 * Fixed settings for the H5 cache, made with the nested Builder. The setters only record values.
 * build() first fills in defaults and then passes the builder to the private constructor, which
 * copies each field. A base URL loses one trailing slash when it is set, so getVersionUrl() and
 * getResourceUrl() can append paths that begin with "/". The constructor switches logging off
 * unless writeDebugLogs(true) was called.
 */
package com.brinevik.h5cache;

import android.content.Context;
import android.text.TextUtils;

import cn.com.elvitro.FilterUtil;

import com.brinevik.h5cache.utils.H5CacheLog;

import java.io.File;

/**
 * H5缓存配置类。
 */
public class H5CacheConfig {
    // 默认的缓存文件夹的名称
    private static final String DEFAULT_DIR_NAME = "pnc_h5cache";
    /**
     * Ten minutes in milliseconds (600000), used when the requested interval is below one minute.
     */
    private static final int DEFAULT_INTERVAL = 10 * 60 * 1000;
    // app上下文
    final Context context;
    // 版本检查基url
    final String checkBaseUrl;
    // 下载基url
    final String downloadBaseUrl;
    // 检查版本的间隔
    final int checkInterval;
    // 是否预缓存
    final boolean preCache;
    // 缓存路径
    final String cacheDir;

    private H5CacheConfig(Builder builder) {
        this.context = builder.context;
        this.checkBaseUrl = builder.checkBaseUrl;
        this.downloadBaseUrl = builder.downloadBaseUrl;
        this.checkInterval = builder.checkInterval;
        this.preCache = builder.preCache;
        this.cacheDir = builder.cacheDir;
        // Runs for each config built without writeDebugLogs(true). closeLogs() is a static call on
        // H5CacheLog, not a setting kept per config.
        if (!builder.writeLogs) {
            H5CacheLog.closeLogs();
        }
    }

    /**
     * @return the checkBaseUrl+"/R.version"
     */
    String getVersionUrl() {
        return checkBaseUrl + "/R.version";
    }

    /**
     * @return the checkBaseUrl+"/R/R.%d.conf"
     */
    String getResourceUrl() {
        // Returns a format pattern; the %d is not filled in here.
        return checkBaseUrl + "/R/R.%d.conf";
    }

    /**
     * Sets only the context. Both base URLs stay null, and build() supplies the default interval
     * and cache folder.
     */
    public static H5CacheConfig createDefault(Context context) {
        return new H5CacheConfig.Builder(context).build();
    }

    /**
     * H5缓存配置类的构造者。
     */
    public static class Builder {
        // app上下文
        private Context context;
        // 版本检查基url
        private String checkBaseUrl;
        // 下载基url
        private String downloadBaseUrl;
        // 检查版本的间隔
        private int checkInterval = -1;
        // 是否预缓存
        private boolean preCache = false;
        // 缓存路径
        private String cacheDir;
        // 是否写日志
        private boolean writeLogs = false;

        /**
         * 构造者，需要传入一个上下文
         * @param context 应用上下文
         */
        public Builder(Context context) {
            // Keeps the application context, not the one passed in, so the config does not hold on
            // to an activity.
            this.context = context.getApplicationContext();
        }

        /**
         * 设置文件版本检查基地址
         * @param baseUrl 地址url
         * @return this
         */
        public Builder checkBaseUrl(String baseUrl) {
            // formatUrl calls endsWith on the argument, so a null URL throws NullPointerException.
            this.checkBaseUrl = formatUrl(baseUrl);
            return this;
        }

        /**
         * 设置下载基地址
         * @param baseUrl 地址url
         * @return this
         */
        public Builder downloadBaseUrl(String baseUrl) {
            this.downloadBaseUrl = formatUrl(baseUrl);
            return this;
        }

        /**
         * 设置缓存路径，为空时使用应用files目录下的默认文件夹
         * @param baseUrl 缓存路径
         * @return this
         */
        public Builder cacheDir(String baseUrl) {
            this.cacheDir = baseUrl;
            return this;
        }

        /**
         * 设置版本检查时间间隔，小于1分钟时使用默认10分钟=60*1000*10
         * @param millisecond 毫秒
         * @return this
         */
        public Builder checkInterval(int millisecond) {
            this.checkInterval = millisecond;
            return this;
        }

        /**
         * 配置是否预缓存，默认false不缓存
         * @param pre 是否缓存
         * @return this
         */
        public Builder preCache(boolean pre) {
            this.preCache = pre;
            return this;
        }

        /**
         * 是否写入调试日志, 默认不写入
         * @param write true写日志，false不写
         * @return this
         */
        public Builder writeDebugLogs(boolean write) {
            this.writeLogs = write;
            return this;
        }

        /**
         * 配置生成方法
         * @return 配置实体
         */
        public H5CacheConfig build() {
            initEmptyFieldsWithDefaultValues();
            return new H5CacheConfig(this);
        }

        /**
         * 对路径进行处理，结尾带/的需要去/
         * @param baseUrl 地址
         * @return 处理后地址
         */
        private String formatUrl(String baseUrl) {
            // Removes only one trailing slash: "a/b//" becomes "a/b/".
            if (baseUrl.endsWith("/")) {
                return baseUrl.substring(0, baseUrl.length() - 1);
            } else {
                return baseUrl;
            }
        }

        /**
         * 为未设置的字段填入默认值
         */
        private void initEmptyFieldsWithDefaultValues() {
            // The threshold is 60000 ms. The default of -1 and, for example, 30000 both become
            // 600000, while 60000 is kept.
            if (checkInterval < 1000 * 60) {
                checkInterval = DEFAULT_INTERVAL;
            }
            // A null or empty path falls back to the app files folder plus pnc_h5cache, which is
            // created if it is missing. A path set through cacheDir() is used as given and is not
            // created here.
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = context.getFilesDir() + File.separator + DEFAULT_DIR_NAME;
                // The folder is created from the path returned by FilterUtil.filterPath, while
                // cacheDir keeps the string from before filtering.
                File file = new File(FilterUtil.filterPath(cacheDir));
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }
}
