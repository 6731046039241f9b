/*
 * Saves and loads a CwDemoConfig with Java object serialization to a file named "config" in the
 * app's external pictures folder. Both methods build the same path, and each closes its stream in
 * finally and ignores close errors.
 */
package com.brinevik.mbank.app.android.activity.facelive;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConfigUtils {

    /**
     * Returns true only after the object is written and flushed; any IOException, including one
     * from a config field that cannot be serialised, gives false.
     */
    public static boolean writeConfig(Context context, CwDemoConfig config) {
        ObjectOutputStream oos = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "config");
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(config);
            oos.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns null when the file is missing or unreadable, or when the stored class is not found
     * or its serialVersionUID no longer matches.
     */
    public static CwDemoConfig readConfig(Context context) {
        ObjectInputStream ois = null;
        CwDemoConfig config = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "config");
            ois = new ObjectInputStream(new FileInputStream(file));
            config =(CwDemoConfig) ois.readObject();

            return config;
        } catch (IOException | ClassNotFoundException e) {
            return config;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
