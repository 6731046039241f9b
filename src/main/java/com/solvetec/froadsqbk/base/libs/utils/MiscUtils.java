/*
 * Collects small unrelated helpers: a reflective lookup of R fields, an uppercase MD5 hex digest,
 * toast shortcuts that all end in ToastUtil.showMessage, a double-click guard, an EditText
 * emptiness test and a list-of-maps flattener. The only shared state is the static timestamp used
 * by the double-click guard, which every caller in the process shares.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Misc Utils
 *
 */
public class MiscUtils {

    public static int getResourceIdByName(String pkgName, String clsName, String fieldName) {
        int rid = 0;

        try {
            // For example, package "a.b" and class "drawable" give "a.b.R$drawable". The field is
            // static, so getInt ignores its argument. Any failure, such as a missing class or
            // field, is logged and yields 0.
            String cl = pkgName + ".R$" + clsName;
            Class<?> cls = Class.forName(cl);
            rid = cls.getField(fieldName).getInt(cls);
        } catch (Exception e) {
            SQLog.e("Error", "缺少" + fieldName + "文件!");
            e.printStackTrace();
        }
        return rid;
    }

    public static String md5Hex(byte[] message) {
        StringBuffer md5StrBuff = new StringBuffer(32);
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message);
            byte[] b = md.digest();
            for (int i = 0; i < b.length; i++) {
                // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a
                // zero-padded pair: byte 0x0A gives "10a", then "10A", then "0A". A 16-byte digest
                // thus yields 32 characters; on any failure the method returns null.
                md5StrBuff.append(Integer.toHexString(0x100 | b[i] & 0xFF).toUpperCase().substring(1, 3));
            }
            result = md5StrBuff.toString().toUpperCase();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param resourceId Toast信息
     */
    public static void showToast(Context context, int resourceId) {
        showToast(context, context.getResources().getString(resourceId), Toast.LENGTH_SHORT);
    }

    /**
     * 遍历异常堆栈（不做任何输出）
     *
     * @param context   上下文
     * @param ex 异常
     */
    public static void logException(Context context, Exception ex) {
        StackTraceElement[] elments = ex.getStackTrace();
        for (StackTraceElement el : elments) {
        }
    }

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param msg     Toast 信息
     */
    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param msg      Toast 信息
     * @param duration 时间 {@link Toast#LENGTH_SHORT},{@link Toast#LENGTH_LONG}
     */
    public static void showToast(Context context, String msg, int duration) {
        ToastUtil.showMessage(context, msg, duration);
    }

    private static long lastClickTime = 0;

    /**
     * 判断点击按钮时是否小于0.5秒,避免多次点击按钮
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejected clicks do not move lastClickTime, so the 500 ms window counts from the last
        // accepted click: clicks at 1000, 1300 and 1600 ms are accepted, rejected and accepted. A
        // zero or negative gap, as after a clock change, is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isEmpty(EditText et) {
        // Only zero-length text counts as empty; spaces alone make it non-empty.
        return et.getText().toString().equals("");
    }

    public static String[] mapValuesToArray(List<HashMap<String, String>> lst) {
        String[] reVal = new String[lst.size()];
        int i = 0;
        if (lst != null) {
            for (HashMap<String, String> item : lst) {
                Iterator it = item.keySet().iterator();
                while (it.hasNext()) {
                    // Each map fills one slot. With several entries, the slot keeps the value of
                    // the key iterated last, an order HashMap leaves undefined. An empty map
                    // leaves its slot null.
                    reVal[i] = item.get(it.next());
                }
                i += 1;
            }
        }
        return reVal;
    }

}
