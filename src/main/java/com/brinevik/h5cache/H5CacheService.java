/*
 * Process-wide entry point for the H5 cache: a lazily created singleton that holds one
 * configuration and the engine built from it. init must run first, because engine is only set
 * there. start optionally unpacks an offline package on a worker thread and afterwards starts the
 * engine on the main thread. loadResource delegates lookups to the engine.
 */
package com.brinevik.h5cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

public class H5CacheService {
    private volatile static H5CacheService instance = null;
    public static H5CacheService getInstance() {
        if (instance == null) {
            synchronized (H5CacheService.class) {
                if (instance == null) {
                    instance = new H5CacheService();
                }
            }
        }
        return instance;
    }

    private H5CacheConfig config;
    private H5CacheEngine engine;
    private Handler mainHandler;

    private H5CacheService()
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void init(H5CacheConfig config)
    {
        // A null config throws. Only the first non-null config is kept and builds the engine;
        // later calls just log a warning.
        if(config == null) {
            Log.e("H5CacheLog","未初始化缓存配置");
            throw new  IllegalArgumentException("未初始化缓存配置");
        }
        if(this.config==null) {
            this.config = config;
            engine = new H5CacheEngine(config);
        }else {
            Log.w("H5CacheLog","重复初始化");
        }

    }

    public boolean clearCache()
    {
        // Before init there is no cache directory to clear, so this reports false.
        if(config == null)return false;
        H5ResourceDiskCache resDiskCache = new H5ResourceDiskCache(config.cacheDir);
        return resDiskCache.clearCache();
    }

    public void start(final String assetsName)
    {
        new Thread(
                ()->{
                    //如果有离线缓存需要加载（没设置则不需要）
                    if(!TextUtils.isEmpty(assetsName))
                    {
                        engine.loadOfflineCache(assetsName);
                    }
                    // Posted only after the offline package is unpacked, so the engine starts with
                    // those files already on disk.
                    mainHandler.post(
                            ()->{
                                engine.startService();
                            }
                    );
                }
        ).start();
    }

    public InputStream loadResource(String resourceUrl)
    {
        return engine.loadResource(resourceUrl);
    }
}
