package com.solvetec.froadsqbk.base.libs.cursor;

import android.content.Context;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class SqlcipherMigrationHook implements SQLiteDatabaseHook {
    private static final boolean ENABLED = true;
    private static final String HOOK_VERSION = "420";
    private static final String TAG = "SqlcipherUpdateHook";
    private File flagFile;
    private String dbName;

    public SqlcipherMigrationHook(Context context, String dbName) {
        this.dbName = dbName;
        // The marker name includes the same 420 that HOOK_VERSION writes into the file, plus the
        // database name, so each database migrates independently.
        this.flagFile = new File(context.getFilesDir(), "sqlcipherhook_420_" + dbName);
    }

    @Override
    public void preKey(SQLiteDatabase database) {
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        if (ENABLED && !this.flagFile.exists()) {
            SQLog.i(TAG, "postKey dbname:" + this.dbName);
            database.rawExecSQL("PRAGMA cipher_migrate;");
            writeFlagFile(this.flagFile, HOOK_VERSION.getBytes());
        }
    }

    static void writeFlagFile(File flagFile, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(flagFile);
            out.write(data);
        } catch (IOException e) {
            // writing the flag file is best effort
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
