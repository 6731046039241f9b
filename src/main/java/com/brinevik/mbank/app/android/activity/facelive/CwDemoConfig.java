/*
 * Holds every face-liveness and OCR setting in one Serializable object, with defaults taken from
 * App's constants. ConfigUtils stores it and reads it back, and copy gives an independent
 * duplicate through the same serialization. The nested CwLiveConfig and CwOcrConfig objects are
 * serialised with it, so writeConfig and copy only succeed if those types also serialise.
 */
package com.brinevik.mbank.app.android.activity.facelive;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CwDemoConfig implements Serializable {
    /**
     * Changing this makes previously saved config files fail to load, and readConfig then returns
     * null.
     */
    private static final long serialVersionUID = 3L;

    //语言: 0:简体中文；1:繁体中文；2:英文
    public int language;
    /**
     * Language codes stored in the language field, which App.initConfig sets from preferences.
     */
    public static final int LANGUAGE_SIMPLIFIED_CHINESE = 0;
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;


    //活体配置授权
    public String licence = App.DEFAULT_LICENCE;

    //OCR配置授权
    public String ocrLicence = App.DEFAULT_OCR_LICENCE;

    //是否使用公有云
    public boolean isUsePublicCloud = false;

    //公有云 相关信息
    public String publicCloudUrl = App.DEFALUT_PUBLIC_CLOUD_SERVER_IP;
    public String publicCloudAppKey = App.DEFALUT_PUBLIC_CLOUD_APP_KEY;
    public String publicCloudAppSecret = App.DEFALUT_PUBLIC_CLOUD_APP_SECRET;

    //私有云 相关信息
    public String privateCloudUrl = App.DEFALUT_PRIVATE_SERVER_IP;
    public String privateCloudAppKey = App.DEFALUT_PRIVATE_APP_KEY;
    public String privateCloudSecret = App.DEFALUT_PRIVATE_APP_SECRET;

    /**
     * 活体动作相关配置，如活体方案，动作验证数量，是否静默等，详见CwLiveConfig类
     */
    public CwLiveConfig cwLiveConfig = new CwLiveConfig();
    public CwOcrConfig cwOcrConfig = new CwOcrConfig();


    /**
     * ocrLicence, language and the two nested configs are left out of this string.
     */
    @Override
    public String toString() {
        // secrets are masked because this string is written to the log
        return "CwDemoConfig{" +
                "licence='" + licence + '\'' +
                ", isUsePublicCloud=" + isUsePublicCloud +
                ", publicCloudUrl='" + publicCloudUrl + '\'' +
                ", publicCloudAppKey='" + publicCloudAppKey + '\'' +
                ", publicCloudAppSecret='" + "***" + '\'' +
                ", privateCloudUrl='" + privateCloudUrl + '\'' +
                ", privateCloudAppKey='" + privateCloudAppKey + '\'' +
                ", privateCloudSecret='" + "***" + '\'' +
                '}';
    }

    /**
     * 深复制，防止配置中的改动影响已保存值，和后续配置改动被误保存
     */
    public static CwDemoConfig copy(CwDemoConfig cwDemoConfig){
        // Stays null if any step throws, so callers get null rather than an exception on failure.
        CwDemoConfig newConfig = null;
        try {
            //序列化和反序列化
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOut);
            objectOutputStream.writeObject(cwDemoConfig);
            objectOutputStream.flush();

            // The bytes just written are read straight back, so the result shares no object with
            // the source, nested configs included.
            ByteArrayInputStream bin = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objectInputStream = new ObjectInputStream(bin);
            newConfig = (CwDemoConfig) objectInputStream.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newConfig;
    }
}
