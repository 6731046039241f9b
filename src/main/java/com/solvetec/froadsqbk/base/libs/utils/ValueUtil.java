/*
 * Resource and app-info helpers: string and dimension lookups that fall back to
 * SQApplication.getAppContext() when no Context is given, an MD5 fingerprint of the app's signing
 * certificate, a dotted version comparison and a list emptiness check.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class ValueUtil {
    private static final String TAG = "ValueUtil";

    public static int getDimensionPixels(Context context, int resid) {
        return context.getResources().getDimensionPixelSize(resid);
    }

    /**
     * Resolves the string with the application context, because getString4 falls back to it when
     * the context is null.
     */
    public static String getString5(int resourceId) {
        return getString4(null, resourceId);
    }

    public static String formatString(int resourceId, Object... args) {
        return formatStringWithContext(null, resourceId, args);
    }

    /**
     * 返回MD5签名
     * @param context
     * @return
     */
    public static String getSignatureMd5(Context context) {
        //noinspection TryWithIdenticalCatches
        try {
            // Hashes the first signature of this app's own package with MD5 and returns it as 32
            // uppercase hex digits. Any failure, including a package with no signatures, is
            // printed and yields an empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(signatures[0].toByteArray());

            return toHexString(md5.digest());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatStringWithContext(Context context, int resourceId, Object... args) {
        String format;
        Context contextT = context;
        if (contextT == null) {
            contextT = SQApplication.getAppContext();
        }
        format = contextT.getString(resourceId, args);
        return format;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two digits are kept, and
     * single digits are zero-padded. Example: -128 gives "ffffff80", then "80"; 10 gives "a", then
     * "0A".
     */
    public static String toHexString(byte[] bytes) {
        String result = "";
        for (byte aByte : bytes) {
            String tmpStr;
            String tmp = Integer.toHexString(aByte);
            int length = tmp.length();
            if (length > 2) {
                tmpStr = tmp.substring(length - 2).toUpperCase();
            } else if (length == 1) {
                tmpStr = "0" + tmp.toUpperCase();
            } else {
                tmpStr = tmp.toUpperCase();
            }
            result += tmpStr;
        }
        return result;
    }

    /**
     * Returns true when lowVersion is greater than or equal to heightVersion. Dot-separated parts
     * are compared as integers from the left; when all shared parts are equal, the first argument
     * wins if it has at least as many parts. Example: "1.2" vs "1.3" gives false at the second
     * part, "1.2.1" vs "1.2" gives true by length, and equal strings give true. A non-numeric part
     * throws NumberFormatException.
     */
    public static boolean isHigherVersion(String lowVersion, String heightVersion) {
        String[] cs = lowVersion.split("\\.");
        String[] ds = heightVersion.split("\\.");
        int csLen = cs.length;
        int dsLen = ds.length;
        int len = dsLen < csLen ? dsLen : csLen;
        SQLog.d(TAG, "isHighVersion>>>csLen:" + csLen + ">>>dsLen:" + dsLen);
        boolean needUpdate = true;
        for (int i = 0; i < len; i++) {
            SQLog.d(TAG, "isHighVersion>>>cs[" + i + "]:" + cs[i] + ">>>" + "ds[" + i + "]:" + ds[i]);
            if (Integer.parseInt(cs[i]) < Integer.parseInt(ds[i])) {
                needUpdate = false;
                return needUpdate;
            } else if (Integer.parseInt(cs[i]) > Integer.parseInt(ds[i])) {
                needUpdate = true;
                return needUpdate;
            }

        }

        if (csLen >= dsLen) {
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        return needUpdate;
    }

    /**
     * 是否为非空集合
     *
     * @param list
     * @return
     */
    public static boolean isNotEmpty(List<?> list) {
        return (list != null && list.size() > 0) ? true : false;
    }

    public static String getDeviceId(Context context) {
        return AppResources.getAppLabel(context);
    }

    /**
     * 获取string资源字符串
     *
     * @param id
     * @return
     */
    public static String getString4(Context context, int id) {
        Context contextT = context;
        // A null context falls back to the application context, as in formatStringWithContext.
        if (contextT == null) {
            contextT = SQApplication.getAppContext();
        }
        return contextT.getString(id);
    }
}
