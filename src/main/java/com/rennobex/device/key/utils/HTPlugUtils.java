/*
 * Installs and loads native libraries at runtime. initPlugin picks a CPU ABI, puts the app-private
 * libs directory first in the class loader's native library directories by reflection, then for
 * each name in libNames copies the asset <name>_<abi>.ini to libs/<name>.so and loads it with
 * System.load. Every path comes from getLibPath, so the existence checks, writes and loads all
 * refer to the same files.
 */
package com.rennobex.device.key.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class HTPlugUtils {
    private static String TAG = "HTPlugUtils";
    private static String htcLibName = "libHTCLib";
    private static String jnaLibName = "libjnidispatch";
    private static String htcSpApiLibName = "libHTCSPApi";

    private static String cryptoLibName = "libcrypto";
    private static String sslLibName = "libssl";
    /**
     * Filled once in the static block; the order of the add calls is the load order, so libcrypto
     * and libssl load before the other three.
     */
    private static ArrayList<String> libNames = new ArrayList<String>();

    static {
        libNames.add(cryptoLibName);
        libNames.add(sslLibName);
        libNames.add(htcLibName);
        libNames.add(jnaLibName);
        libNames.add(htcSpApiLibName);
    }

    /**
     * Reads the private pathList field declared on BaseDexClassLoader; initPlugin then edits that
     * object's nativeLibraryDirectories.
     */
    private static Object getPathList(Object baseDexClassLoader) throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException {
        return HTPlugUtils.getFieldValue(baseDexClassLoader, (Class<?>) Class.forName("dalvik.system.BaseDexClassLoader"),
                "pathList");
    }

    /**
     * Returns true only when libs/<pluginName>.so already exists, for example from an earlier run;
     * a null or empty name returns false before any path is built.
     */
    private static boolean isInstalled(Context context, String pluginName) {
        Object localObject = null;
        Log.d(TAG, "IsInstall head: " + pluginName);
        if ((null == pluginName) || "".equals(pluginName)) {
            return false;
        }
        localObject = new File(getLibPath(context, pluginName));
        if (((File) localObject).exists()) {
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static void initPlugin(Context context) {
        String cpuAbi = null;
        String ldLibraryPath = System.getProperty("java.library.path");
        Log.d(TAG, "ldLibraryPath: " + ldLibraryPath);
        // Ending in lib64 gives arm64-v8a, ending in lib uses Build.CPU_ABI, and any other path,
        // or a null CPU_ABI, falls back to armeabi-v7a.
        if (ldLibraryPath.endsWith("lib64")) {
            cpuAbi = "arm64-v8a";
        } else if (ldLibraryPath.endsWith("lib")) {
            cpuAbi = Build.CPU_ABI;
        }
        if (cpuAbi == null) {
            cpuAbi = "armeabi-v7a";
        }
        Log.d(TAG, "cpuAbi: " + cpuAbi);
        // Put the private "libs" directory first in the class loader's native library search path
        try {
            Object dexElements = getPathList((PathClassLoader) context.getClassLoader());

            Field localField = dexElements.getClass().getDeclaredField("nativeLibraryDirectories");
            localField.setAccessible(true);

            File[] value = (File[]) localField.get(dexElements);

            // Index 0 gets the libs directory and old entry i-1 moves to index i, so two existing
            // directories become a three-entry array.
            File[] newValue = (File[]) Array.newInstance(File.class, value.length + 1);
            Array.set(newValue, 0, new File(context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath()));

            for (int i = 1; i< value.length+1; i++) {
                Array.set(newValue, i, value[i - 1]);
            }
            localField.set(dexElements, newValue);
        } catch (Exception e) {
            // The field is a list rather than an array on this platform
            try {
                Object dexElements = getPathList((PathClassLoader) context.getClassLoader());

                Field localField = dexElements.getClass().getDeclaredField("nativeLibraryDirectories");
                localField.setAccessible(true);

                ArrayList<File> value = (ArrayList<File>) localField.get(dexElements);
                ArrayList<File> newValue = new ArrayList<File>();

                newValue.add(context.getDir("libs", Context.MODE_PRIVATE));

                for (int i = 0; i< value.size(); i++) {
                    newValue.add(value.get(i));
                }

                localField.set(dexElements, newValue);
            } catch (Exception e2) {
                // A failure here is only printed, and the loading below still runs.
                e2.printStackTrace();
            }
        }

        try {
            for (int i = 0; i < libNames.size(); i++) {
                String pluginName = libNames.get(i);
                // Both branches copy the asset over the .so, replacing any earlier copy on each
                // run; when the asset is not found, writeToLibs leaves the file alone, and the
                // else branch loads an earlier copy only if it exists.
                if (!isInstalled(context, pluginName)) {
                    writeToLibs(context, pluginName, openAsset(context, pluginName, cpuAbi));
                    System.load(getLibPath(context, pluginName));
                } else {
                    writeToLibs(context, pluginName, openAsset(context, pluginName, cpuAbi));
                    if (new File(getLibPath(context, pluginName)).exists()) {
                        System.load(getLibPath(context, pluginName));
                    }
                }
            }
        }
        catch(Exception e){
            // Retry with the other ARM ABI
            if(cpuAbi.equals("arm64-v8a")){
                cpuAbi="armeabi-v7a";
            }else if(cpuAbi.equals("armeabi-v7a")){
                cpuAbi="arm64-v8a";
            }
            // The retry walks the whole list again, so libraries from the first pass are copied
            // and loaded once more, and an exception here is not caught; an ABI other than the two
            // ARM values is left unchanged by the swap above.
            for (int i = 0; i < libNames.size(); i++) {
                String pluginName = libNames.get(i);
                if (!isInstalled(context, pluginName)) {
                    writeToLibs(context, pluginName, openAsset(context, pluginName, cpuAbi));
                    System.load(getLibPath(context, pluginName));
                } else {
                    writeToLibs(context, pluginName, openAsset(context, pluginName, cpuAbi));
                    if (new File(getLibPath(context, pluginName)).exists()) {
                        System.load(getLibPath(context, pluginName));
                    }
                }
            }
        }
    }

    /**
     * Only a field declared directly on localClass is found, not an inherited one; a missing name
     * throws NoSuchFieldException to the caller.
     */
    private static Object getFieldValue(Object obj, Class<?> localClass, String fieldName) throws NoSuchFieldException,
            IllegalAccessException {
        Field field = localClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * For example, libssl maps to <app libs dir>/libssl.so; getDir creates the directory when
     * needed.
     */
    private static String getLibPath(Context context, String pluginName) {
        return context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + pluginName + ".so";
    }

    /**
     * Copies the stream into libs/<pluginName>.so in 4096-byte chunks, truncating any existing
     * file; a null stream returns with the file untouched, and I/O errors are printed rather than
     * thrown.
     */
    private static void writeToLibs(Context context, String pluginName, InputStream is) {
        if (is == null) {
            return;
        }
        Log.d(TAG, "writeToLibs head: " + pluginName);
        try {
            File f = new File(getLibPath(context, pluginName));
            if (!f.exists()) {
                f.createNewFile();
            }
            OutputStream os = new FileOutputStream(f);
            byte[] bs = new byte[4096];
            int length;
            while ((length = is.read(bs)) > 0) {
                os.write(bs, 0, length);
            }
            os.flush();
            os.close();
            is.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Opens the asset <pluginName>_<cpuAbi>.ini, for example libssl_arm64-v8a.ini, and returns
     * null when it cannot be opened, which writeToLibs treats as nothing to copy.
     */
    private static InputStream openAsset(Context context, String pluginName, String cpuAbi) {
        InputStream is = null;
        try {
            Log.d(TAG, "getAssetsInfo head: " + pluginName + " , cpuAbi: " + cpuAbi);
            is = context.getAssets().open(pluginName + "_" + cpuAbi + ".ini", 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

}
