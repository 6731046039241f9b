/*
 * Turns a File into a Uri that other apps can open. From API 24 this is a content URI from
 * FileProvider, under an authority made of the package name plus a fixed suffix; earlier versions
 * get a plain file URI.
 */
package com.solvetec.froadsqbk.base.libs.providers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 为文件生成Uri，API 24+ 使用FileProvider
 */

public class FileProviderUtils {


    //authority = 包名 + 后缀
    private final static String AUTHORITY_SUFFIX = ".sqbk.file.provider";


    public static Uri getUri(Context context, File file) {
        return getUriWithIntent(context, file, null);
    }

    /**
     * API 24及以上通过FileProvider获取Uri，并给intent设置读取Uri的权限
     */
    public static Uri getUriWithIntent(Context context, File file, Intent intentFlag) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException if the file is not under a path
            // configured for that authority.
            uri = FileProvider.getUriForFile(context, getAuthority(context.getPackageName()), file);
            if (intentFlag != null) {
                // setFlags replaces any flags already on the intent with just the read grant.
                intentFlag.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            //老版本
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static String getAuthority(String packageName) {
        return packageName + AUTHORITY_SUFFIX;
    }
}
