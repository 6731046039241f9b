/*
 * Loads key-value settings from the app's urlconfig.properties asset and looks up single keys,
 * logging each lookup.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class ProperTies {

    /**
     * 读取配置文件
     */
    public static Properties getProperties(Context context){
        Properties properties=new Properties();
        // Any failure opening or parsing is only printed, so the caller gets an empty Properties
        // object instead of an exception.
        try {
            InputStream in = context.getAssets().open("urlconfig.properties");
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;


    }
    public static String getPropertiesValue(String proValue,Context context){
        // Rereads the asset on every call; a key that is absent yields null.
        Properties properties=getProperties(context);
        String value= properties.getProperty(proValue);
        Log.i("TAG",proValue+"="+value);
        return value;
    }
}
