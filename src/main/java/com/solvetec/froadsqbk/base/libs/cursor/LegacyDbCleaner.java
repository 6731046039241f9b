/*
 * Uses a marker file in the app's database directory so that the three leftover databases are
 * removed a single time. run() builds a throwaway instance whose removeOldDatabases resolves every
 * path through SQApplication's context. It stops early on a package mismatch, a missing database
 * directory or an existing marker.
 */
package com.solvetec.froadsqbk.base.libs.cursor;

import android.content.Context;
import android.util.Log;

import com.solvetec.froadsqbk.base.libs.SQApplication;

import java.io.File;

/**
 * Deletes three old database files once, and only when running in the com.cn.solvetec.mobileplatform
 * package.
 */
public class LegacyDbCleaner {
    private static final String CLIPER_DB_NAME = "cliperdatav2.db";
    private static final String CONTACTS_DB_NAME = "contactsData.db";
    private static final String FLAG_FILE_NAME = "sq_sdk_removeolddbflag.flag";
    private static final String ORDER_DB_NAME = "ordercliperdata.db";
    private static final String TAG = "FixSecretBugHelper";

    private LegacyDbCleaner() {
    }

    public static void run() {
        new LegacyDbCleaner().removeOldDatabases();
    }

    private void removeOldDatabases() {
        Context ctx = SQApplication.getAppContext();
        if ("com.cn.solvetec.mobileplatform".equals(ctx.getPackageName())) {
            File contactsDb = ctx.getDatabasePath("contactsData.db");
            File orderDb = ctx.getDatabasePath("ordercliperdata.db");
            File cliperDb = ctx.getDatabasePath("cliperdatav2.db");
            // The directory is taken from the contacts database path, and the marker sits beside
            // the databases.
            File dbDir = contactsDb.getParentFile();
            if (dbDir != null) {
                File flagFile = new File(dbDir, "sq_sdk_removeolddbflag.flag");
                // A directory that carries the marker's name does not count as the marker, so the
                // cleanup still runs.
                if (!flagFile.exists() || !flagFile.isFile()) {
                    String versionName = SQApplication.getApp().getAppVersionName();
                    if (versionName == null) {
                        versionName = "";
                    }
                    // The marker holds the app version name, or an empty string. It is written
                    // before any deletion, so a failed deletion is not retried on later runs.
                    SqlcipherMigrationHook.writeFlagFile(flagFile, versionName.getBytes());
                    if (contactsDb.exists() && contactsDb.isFile()) {
                        // The log records the boolean that File.delete returns; the result is not
                        // acted on.
                        Log.i(TAG, "fix: remove old contactsDb " + contactsDb.delete());
                    }
                    if (orderDb.exists() && orderDb.isFile()) {
                        Log.i(TAG, "fix: remove old orderDb " + orderDb.delete());
                    }
                    if (cliperDb.exists() && cliperDb.isFile()) {
                        Log.i(TAG, "fix: remove old cliperDb " + cliperDb.delete());
                    }
                }
            }
        }
    }
}
