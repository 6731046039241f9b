package cn.lansatec.util;

import android.content.Context;

import java.io.File;

/** Small checks and paths shared by the lansatec screens. */
public class Util {

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("config must not be null");
        }
        return value;
    }

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getPackageFileBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
