package com.brinevik.utils.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.LinkedList;
import java.util.List;

/**
 * 按文件名读写SharedPreferences中的字符串；列表以序列化后Base64的形式保存
 */
public class SharedPreferencesUtil {

    /**
     * @return 未保存过时返回空串
     */
    public static String getSharePreference(Context context, String key, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setSharePreference(Context context, String key, String value, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public static String SceneList2String(List<String> sceneList) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
        objectOut.writeObject(new LinkedList<>(sceneList));
        objectOut.close();
        return Base64.encodeToString(byteOut.toByteArray(), Base64.DEFAULT);
    }

    @SuppressWarnings("unchecked")
    public static LinkedList<String> String2SceneList(String sceneListString)
            throws StreamCorruptedException, IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(sceneListString, Base64.DEFAULT);
        ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return (LinkedList<String>) objectIn.readObject();
        } finally {
            objectIn.close();
        }
    }
}
