/*
 * Gathers root indicators: a su binary at one of several fixed paths, whether su can be launched
 * and exits cleanly, a Superuser.apk under /system/app, and test-keys in the build tags. It can
 * also run a predefined command and capture its output. Checks run on demand through a lazily
 * created shared instance and cache nothing. Each call re-examines the filesystem or starts a new
 * process.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.os.Build;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Check if device is rooted
 */
@SuppressWarnings("unused")
public class RootChecker {

    private final String TAG = RootChecker.class.getName();

    /**
     * Commands are stored as argument arrays passed directly to Runtime.exec, so no shell parses
     * them.
     */
    public enum SuCommand {
        /**
         * Runs which su, whose output lines name the su path when one is found on the PATH.
         */
        check_su_binary(new String[]{"/system/bin/which", "su"});

        SuCommand(String[] commandArgs) {
            this.commandArgs = commandArgs;
        }

        String[] commandArgs;
    }

    private static RootChecker instance = null;

    private static final String[] paths = new String[]{
            "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su"
    };

    /**
     * Returns the first path that exists. When none does, it still returns the File for the last
     * path, so callers must check exists() themselves.
     */
    private static File findSuBinary() {
        File file = null;
        for (String path : paths) {
            file = new File(path);
            boolean fileExists = file.exists();
            if (fileExists) {
                break;
            }
        }
        return file;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static RootChecker getInstance() {
        if (instance == null) {
            instance = new RootChecker();
        }
        return instance;
    }

    public ArrayList<String> runCommand(SuCommand mSuCommand) {
        ArrayList<String> strErrBuf = new ArrayList<>();
        Process process;
        try {
            // A failure to start the process, such as a missing binary, returns null rather than
            // an empty list.
            process = Runtime.getRuntime().exec(mSuCommand.commandArgs);
        } catch (Exception e) {
            return null;
        }

        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            // Only standard output is read, until end of stream. A read error is logged and the
            // lines gathered so far are returned.
            while ((line = reader.readLine()) != null) {
                strErrBuf.add(line);
            }
        } catch (Exception e) {
            SQLog.e(TAG,"Exception:" + e.getMessage());
        }
        return strErrBuf;
    }

    public boolean isSuAvailable() {
        Process process = null;
        DataOutputStream os = null;
        try {
            // su is started and told to exit; an exit code of 0 is taken to mean root is
            // available. A missing binary throws, which gives false.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();

            return exitValue == 0;
        } catch (Exception e) {
            SQLog.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
                    + e.getMessage());
            return false;
        } finally {
            // Runs on every path, including after a failed exec, when the stream and process are
            // still null and are skipped.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasSuperuserApk() {
        try {
            return new File("/system/app/Superuser.apk").exists();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasTestKeys() {
        String m = Build.TAGS;
        // Release builds are signed with release keys, so test-keys in the tags marks a test or
        // custom build.
        return m != null && m.contains("test-keys");
    }
}
