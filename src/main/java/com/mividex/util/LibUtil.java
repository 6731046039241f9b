/*
 * Loads a native library at most once per name and prefers a copy shipped as an asset. The asset
 * is copied into the app's files directory and loaded from there with System.load. Only when no
 * asset variant is found does it fall back to System.loadLibrary. The first call also records the
 * application context and initialises CrashHandler. sLibName records the names already loaded,
 * checked before and again under the class lock.
 */
package com.mividex.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class LibUtil {
    private static final String DEFAULT_LIB_NAME = "slotapi";
    private static final String TAG = LibUtil.class.getSimpleName();
    /**
     * Set once, by the first setApplicationContext call.
     */
    private static Context applicationContext = null;

    private static Set<String> sLibName = new HashSet<>();

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void loadLibrary(Context context) {
        loadLibrary(context, DEFAULT_LIB_NAME);
    }

    public static void loadLibrary(Context context, String libName) {
        // This unlocked check skips locking once a library is loaded. The second check inside the
        // lock stops two threads from loading the same library.
        if (!sLibName.contains(libName)) {
            setApplicationContext(context);
            synchronized (LibUtil.class) {
                if (!sLibName.contains(libName)) {
                    if (context != null) {
                        String asset;
                        String name = "lib" + libName;
                        // On x86 ABIs the asset name gets "_x86". For example, "slotapi" tries
                        // "libslotapi_x86" and then "libslotapi_x86.so"; other ABIs try
                        // "libslotapi" and then "libslotapi.so".
                        if (!TextUtils.isEmpty(Build.CPU_ABI) && Build.CPU_ABI.contains("x86")) {
                            name += "_x86";
                        }

                        asset = name;
                        if (loadLibraryFromAsset(context, asset)) {
                            sLibName.add(libName);
                            return;
                        } else {
                            asset = name + ".so";
                            if (loadLibraryFromAsset(context, asset)) {
                                sLibName.add(libName);
                                return;
                            }
                        }
                    }

                    // Reached when the context is null or neither asset name loaded. If this
                    // throws, the name is not recorded, so a later call tries again.
                    System.loadLibrary(libName);
                    sLibName.add(libName);
                    LogUtil.i(TAG, libName + " load from /lib success");
                }
            }
        }
    }

    private static boolean loadLibraryFromAsset(Context context, String asset) {
        boolean success = true;
        // Copy target in the app's files directory, named after the asset and overwritten on every
        // load.
        String tmpFile = context.getFilesDir() + File.separator + asset;
        try {
            InputStream inputStream = context.getAssets().open(asset);
            loadLibraryFromInputStream(inputStream, tmpFile);
            LogUtil.i(TAG, asset + " load from assets mgr success");

        } catch (Exception e) {
            // The asset manager failed, so the same path is tried as a classpath resource.
            LogUtil.i(TAG, asset + " load from assets mgr error");
            try {
                String path = File.separator + "assets" + File.separator + asset;
                InputStream inputStream = LibUtil.class.getResourceAsStream(path);
                if (inputStream != null) {
                    loadLibraryFromInputStream(inputStream, tmpFile);
                    LogUtil.i(TAG, asset + " load from /assets/ success");
                } else {
                    LogUtil.i(TAG, asset + " load from /assets/ error");
                    // False makes the caller try the next asset name or fall back to
                    // System.loadLibrary.
                    success = false;
                }
            } catch (Exception e1) {
                LogUtil.i(TAG, asset + " load from /assets/ error");
                success = false;
            }
        }
        return success;
    }

    private static void loadLibraryFromInputStream(InputStream inputStream, String filePath) throws IOException {
        File soFile = new File(filePath);
        FileOutputStream fos = new FileOutputStream(soFile);
        // Copies in 1024-byte chunks until read returns -1, then loads the written file by its
        // absolute path.
        byte[] buffer = new byte[1024];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            fos.write(buffer, 0, n);
        }
        inputStream.close();
        fos.close();
        System.load(soFile.getAbsolutePath());
    }

    public static void setApplicationContext(Context context) {
        // Only the first context is kept. Storing its application context avoids holding a
        // shorter-lived context such as an Activity.
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            CrashHandler.getInstance().init(applicationContext);
        }
    }
}
