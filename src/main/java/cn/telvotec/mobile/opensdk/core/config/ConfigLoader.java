/*
 * Loads key/value settings from the config.properties asset into one process-wide Properties
 * object and answers lookups from it. Callers obtain the singleton, call load, then call
 * getProperty.
 */
package cn.telvotec.mobile.opensdk.core.config;

import android.content.Context;

import cn.telvotec.mobile.opensdk.core.channel.EidChannelManager;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {
    public static final String TAG = ConfigLoader.class.getSimpleName();

    private static volatile ConfigLoader instance = null;   // Instance

    private Context context = null;						// 上下文接口
    private Properties properties = null;       			// 配置资源句柄
    private boolean loaded = false;                         // 是否成功加载

    private ConfigLoader(Context context) {
        this.context = context;

        properties = new Properties();  // 配置资源加载器
        loaded = false;
    }

    /**
     * Lazy singleton with double-checked creation: the Context passed on the first call is kept,
     * and later Context arguments are ignored.
     */
    public static ConfigLoader getInstance(Context context) {
        if (null == instance) {
            synchronized (EidChannelManager.class) {
                if (null == instance) {
                    instance = new ConfigLoader(context);
                }
            }
        }

        return instance;
    }

    /**
     * @brief  : 加载配置文档
     * @param  :
     * @return : 当前类的实例
     */
    public ConfigLoader load() {
        // An IOException from opening or reading the asset leaves loaded false, so getProperty
        // then answers empty strings.
        try {
            InputStream in = context.getAssets().open("config.properties");
            properties.load(in);
            in.close();

            // 加载配置文件属性
            loaded = true;
        } catch (IOException e) {
            SdkLog.debug("loadFile faild = " + e.toString());
            loaded = false;
        }

        return this;
    }

    /**
     * @brief  : 获取配置的属性值
     * @param  : key - 配置文档中的键
     * @return : 配置文档中key对应的值
     */
    public String getProperty(String key) {
        // Before a successful load this returns an empty string for any key; after it, a key
        // absent from the file yields null from Properties.
        return loaded ? (properties.getProperty(key)) : "";
    }
}
