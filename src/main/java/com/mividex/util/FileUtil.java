/*
 * Opens a named asset through the Context's AssetManager. When there is no context, or that open
 * fails, it falls back to the classpath resource /assets/<name>. An IOException is thrown only
 * when both routes fail.
 */
package com.mividex.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    public static InputStream openAssetsFile(Context context, String fileName) throws IOException {
        if (context != null) {
            try {
                return context.getAssets().open(fileName);
            } catch (IOException ex) {
                LogUtil.w(TAG, ex.toString());
            }
        }

        String path = File.separator + "assets" + File.separator + fileName;
        InputStream inputStream = LibUtil.class.getResourceAsStream(path);
        if (inputStream == null) {
            // Thrown with no message when neither the asset manager nor the classpath has the
            // file.
            throw new IOException();
        }

        return inputStream;
    }
}
