package com.brinevik.mbank.app.android.sqlite;

import android.database.Cursor;

import com.brinevik.logs.Logs;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The app's encrypted database, set up once from a DBConfig (MyApplication.initDBConfig) and shared
 * by the DAOs through open(). The tables are those of DBConfig's SQL, one statement per ';'.
 */
public class DBHelper {

    private static final String TAG = "DBHelper";
    private static final DBHelper instance = new DBHelper();

    private DBConfig config;
    private SQLiteOpenHelper openHelper;

    private DBHelper() {
    }

    public static DBHelper getInstance() {
        return instance;
    }

    public synchronized void init(DBConfig config) {
        destroy();
        this.config = config;
        this.openHelper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The statements have no IF NOT EXISTS: only the tables a newer version adds are made.
                createTables(db);
            }
        };
    }

    private void createTables(SQLiteDatabase db) {
        for (String sql : config.dbSQL.split(";")) {
            String table = tableName(sql);
            if (table == null) {
                continue;
            }
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            boolean exists = cursor.moveToFirst();
            cursor.close();
            if (!exists) {
                db.execSQL(sql);
            }
        }
    }

    /** The table a "CREATE TABLE name(...)" statement makes, or null for a blank piece. */
    private static String tableName(String sql) {
        String s = sql.trim();
        if (s.isEmpty()) {
            return null;
        }
        String rest = s.substring("CREATE TABLE".length()).trim();
        int end = rest.indexOf('(');
        return (end < 0 ? rest : rest.substring(0, end)).trim();
    }

    /**
     * The open database, opened with the configured password on first use (or after destroy).
     */
    public synchronized SQLiteDatabase open() {
        if (openHelper == null) {
            throw new IllegalStateException("DBHelper.init was not called");
        }
        return openHelper.getWritableDatabase(config.dbPassword == null ? "" : config.dbPassword);
    }

    public void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Logs.e(TAG, "closeCursor: " + e.getMessage());
        }
    }

    public synchronized void destroy() {
        if (openHelper != null) {
            openHelper.close();
        }
    }
}
