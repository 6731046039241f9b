/*
 * Sets up the shared configuration for liveness and ID-card OCR. It reads a saved CwDemoConfig, or
 * builds one from defaults if none is found. It then sets the language from stored preferences,
 * prepares the OCR image folder, and hands the liveness and OCR settings to the library's Builder.
 * initConfig must run before any code reads the static cwDemoConfig.
 */
package com.brinevik.mbank.app.android.activity.facelive;

import android.content.Context;
import android.util.Log;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.Constants;
import cn.lansatec.util.PreferencesUtils;

import com.brinevik.mbank.app.utils.config.NetUtil;

import java.io.File;
import java.io.IOException;

public class App {
    /**
     * Static and shared across the app; null until initConfig has run.
     */
    public static CwDemoConfig cwDemoConfig;

    private static final String TAG = "App";
    /**
     * 本地接口授权
     */
    public static final String DEFAULT_LICENCE = "MDM1MyUjnr2vRINiK4Tnb2J4gJcldgj4YSwh6EFe9+Cg0+us1eyu2dc30GBd4Kre3Abs6fre1etqcgRl4arv0iws6+Wi7kld7vMa5+Ot7kxd++kt9aA=";
    /**
     * 身份证OCR
     */
    public static final String DEFAULT_OCR_LICENCE = "MDYxMTIhjj3dTGXyW3Tpz0E1fFuekid7Xa9x4pxc1uXj/+mw6moj5ja/8qqf2Kzp0Geo3oqu6qiyhtSb8tvy2zgf2+Mj5wyj2xCr0+Ih9dLs0qrl6+at4+yy1Ykx2+mh6//u7yVw2ojh";

    /**
     * 公有云默认配置
     */
    public static final String DEFALUT_PUBLIC_CLOUD_SERVER_IP = "https://api-ai.lansatec.cn";
    /**
     * These defaults feed CwDemoConfig's field initialisers when no saved config exists.
     */
    public static final String DEFALUT_PUBLIC_CLOUD_APP_KEY = "YOUR_PUBLIC_CLOUD_APP_KEY";
    public static final String DEFALUT_PUBLIC_CLOUD_APP_SECRET = "YOUR_PUBLIC_CLOUD_APP_SECRET";
    /**
     * 私有云默认配置
     */
    public static final String DEFALUT_PRIVATE_SERVER_IP = "http://qserviceasy.lansatec.cn:8000";
    public static final String DEFALUT_PRIVATE_APP_KEY = "YOUR_PRIVATE_APP_KEY";
    public static final String DEFALUT_PRIVATE_APP_SECRET = "YOUR_PRIVATE_APP_SECRET";

    /**
     * 用于OCR识别后的图片
     */
    public static final String DIR_IMG_RESULT = "/sdcard/idcardscan/";

    /**
     * 全局配置初始化
     */
    public void initConfig(Context mContext) {
        //全局配置
        cwDemoConfig = ConfigUtils.readConfig(mContext);
        // readConfig gives null when the file is missing or cannot be deserialised, so defaults
        // from CwDemoConfig's initialisers apply.
        if (cwDemoConfig == null) {
            cwDemoConfig = new CwDemoConfig();
            Log.e(TAG, "initConfig: 未读取到配置，使用默认项目配置:" + cwDemoConfig.toString());
            Log.e(TAG, "initConfig: 未读取到配置，使用默认活体配置:" + cwDemoConfig.cwLiveConfig.toString());
            Log.e(TAG, "initConfig: 未读取到配置，使用默认OCR配置:" + cwDemoConfig.cwOcrConfig.toString());
        } else {
            Log.e(TAG, "initConfig: 读取到本地项目配置：" + cwDemoConfig.toString());
            Log.e(TAG, "initConfig: 读取到本地活体配置：" + cwDemoConfig.cwLiveConfig.toString());
            Log.e(TAG, "initConfig: 读取到本地OCR配置：" + cwDemoConfig.cwOcrConfig.toString());
        }


        // With no stored preference, the traditional Chinese constant is the default. Any stored
        // value matching neither constant (ignoring case) falls through to simplified Chinese, and
        // any language read from the saved config is always overwritten here.
        String choosedLanguage = PreferencesUtils.getString(mContext, "language_choosed", Constants.LANGUAGE_TRADITIONAL_CHINESE);
        if (Constants.LANGUAGE_TRADITIONAL_CHINESE.equalsIgnoreCase(choosedLanguage)) {
            cwDemoConfig.language = CwDemoConfig.LANGUAGE_TRADITIONAL_CHINESE;
        } else if (Constants.LANGUAGE_ENGLISH.equalsIgnoreCase(choosedLanguage)) {
            cwDemoConfig.language = CwDemoConfig.LANGUAGE_ENGLISH;
        } else {
            cwDemoConfig.language = CwDemoConfig.LANGUAGE_SIMPLIFIED_CHINESE;
        }

        // The folder is created before saveRecogImage points the OCR config at it.
        makeOcrDir();
        cwDemoConfig.cwOcrConfig.saveRecogImage(DIR_IMG_RESULT);

        // Builder receives the configs only after language and image path are set, so it sees the
        // final values.
        Builder.setCwLiveConfig(cwDemoConfig.cwLiveConfig);
        Builder.setCwOcrConfig(cwDemoConfig.cwOcrConfig);
    }

    /**
     * 创建OCR识别后的图片存储目录
     */
    private void makeOcrDir() {
        File parentFile = new File(DIR_IMG_RESULT);
        if (!parentFile.exists()){
            parentFile.mkdirs();
        }
        // An empty .nomedia file tells Android's media scanner to skip this folder, keeping scan
        // images out of the gallery.
        File nomedia = new File(DIR_IMG_RESULT, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                NetUtil.log(".nomedia空文件创建失败！");
            }
        }
    }
}
