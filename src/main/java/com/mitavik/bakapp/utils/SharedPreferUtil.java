/*
 * Wraps SharedPreferences for simple values and for Java-serialized objects. The constructors open
 * one named file ("config" by default), which put, the getters, the key and value listings and the
 * removal methods share. setObject and getObject instead serialize objects with ObjectOutputStream
 * and store them as Base64 strings. They open their own files through the saved context rather
 * than mSharedPrefer. Writes use commit, so they reach storage before the call returns.
 */
package com.mitavik.bakapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SharedPreferUtil {
    private SharedPreferences mSharedPrefer;
    private String keys = "12345678";
    Context context;
    public SharedPreferUtil(Context mContext){
        context = mContext;
        mSharedPrefer = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
    public SharedPreferUtil(Context mContext, String sharePreferName){
        context = mContext;
        mSharedPrefer = mContext.getSharedPreferences(sharePreferName, Context.MODE_PRIVATE);
    }
    /**
     * Stores object under key in a preferences file that is itself named key. The object must be
     * Serializable; otherwise writeObject throws NotSerializableException, an IOException, which
     * is printed, and nothing is stored.
     */
    public void setObject( String key, Object object) {
        /*
         * 首先获取SharedPreferences对象
         */
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        ObjectOutputStream outputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            outputStream = new ObjectOutputStream(byteArrayOutputStream);
            outputStream.writeObject( object );
            // Base64 turns the binary stream into text that putString can hold; DEFAULT inserts
            // line breaks, which Base64.decode in getObject accepts.
            String objectVal = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal );
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect and its bytes stay readable, so
                // the order of these two closes does not matter.
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param key
     * @param clazz
     * @return 反序列化得到的对象，没有时返回null
     */
    public <T> T getObject(String key, Class<T> clazz ){
        /*
         * 先获取Sharedpreferences对象
         */
        T memberInfoArrayList = null;
        // Reads from the file named "selected", so a value written by setObject is found here only
        // when that call used the key "selected".
        SharedPreferences sp = context.getSharedPreferences("selected", Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            String objectVal = sp.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // clazz is not consulted and the cast to T is unchecked, so a wrong type shows up
                // as ClassCastException only where the caller uses the result. A missing key,
                // corrupted data or an unknown class all leave null.
                memberInfoArrayList = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return memberInfoArrayList;
    }

    // 添加值
    public void put(String key, Object value) {
        /** 取得SharedPreferences的Editor */
        SharedPreferences.Editor editor = mSharedPrefer.edit();
        /** 如果对象是保存布尔值的话 */
        if (value instanceof Boolean) {
            // Each branch tests one boxed type. A value of any other type, or null, matches none
            // of them, so commit then writes an unchanged editor.
            Boolean BName = (Boolean) value;
            editor.putBoolean(key, BName);
        }
        /** 如果对象是保存长整型的话 */
        if (value instanceof Long) {

            Long LName = (Long) value;
            editor.putLong(key, LName);

        }
        /** 如果对象是保存浮点数的话 */
        if (value instanceof Float) {
            Float FName = (Float) value;
            editor.putFloat(key, FName);
        }

        /** 如果对象是保存整型的话 */
        if (value instanceof Integer) {
            Integer IName = (Integer) value;
            editor.putInt(key, IName);
        }
        /** 如果对象是保存字符串的话 */
        if (value instanceof String) {
            String SName = (String) value;
            editor.putString(key, SName);
        }
        /** 提交保存的值 */
        editor.commit();
    }

    // 获取单个SP值,当没有的时候反馈为空
    public String getString(String key) {
        /** 取出保存的数据 */
        return mSharedPrefer.getString(key, "");
    }

    // 获取单个SP值,当没有的时候反馈false
    public Boolean getBoolean(String key) {
        /** 取出保存的数据 */
        return mSharedPrefer.getBoolean(key,false);
    }
    // 获取单个SP值，通过设置默认值，当没有的时候反馈默认值
    public Boolean getBoolean(String key, boolean flag) {
        /** 取出保存的数据 */
        return mSharedPrefer.getBoolean(key, flag);
    }
    // 获取单个SP值，如果检索不到，就返回-1
    public int getInt(String key) {
        /** 取出保存的数据 */
        return mSharedPrefer.getInt(key, -1);
    }
    // 获取单个SP值，如果检索不到，就返回-1
    public Long getLong(String key) {
        /** 取出保存的数据 */
        return mSharedPrefer.getLong(key, -1);
    }

    // 获取单个SP值，如果检索不到，就返回-1
    public Float getFloat(String key) {
        /** 取出保存的数据 */
        return mSharedPrefer.getFloat(key, -1);
    }
    // 移除指定值
    public void removeValue(String key) {
        /** 获得编辑器 **/
        SharedPreferences.Editor editor = mSharedPrefer.edit();
        // removeValue removes without checking, while removeData checks hasData first; for a
        // missing key both leave the file unchanged.
        editor.remove(key);
        editor.commit();
    }

    // 从SP中获取所有的key值
    public List<String> getkeys() {
        List<String> mList = new ArrayList<String>();
        // The keys are copied into a new ArrayList, so the caller can change the list without
        // affecting the stored data.
        Set<String> mSet = mSharedPrefer.getAll().keySet();
        for (Iterator<String> iterator = mSet.iterator(); iterator.hasNext();) {
            String string = iterator.next();
            mList.add(string);
        }
        return mList;
    }

    // 从SP中获取所有的values
    public List<Object> getValues() {
        List<Object> mList = new ArrayList<Object>();
        // Values come back as the boxed types they were stored with, so callers must check each
        // element's type before casting.
        Collection<Object> mCollection = (Collection<Object>) mSharedPrefer.getAll().values();
        for (Iterator<Object> iterator = mCollection.iterator(); iterator
                .hasNext();) {
            Object object = iterator.next();
            mList.add(object);
        }
        return mList;
    }
    // 判断是否包含这个key
    public boolean hasData(String key) {
        return mSharedPrefer.contains(key);
    }
    // 清空SP
    public void clearData() {
        // Removes every key in this file only; files written by setObject under other names are
        // untouched.
        mSharedPrefer.edit().clear().commit();
    }
    // 删除SP中指定key数据
    public void removeData(String key) {
        if (hasData(key)) {
            mSharedPrefer.edit().remove(key).commit();
        }
    }
}
