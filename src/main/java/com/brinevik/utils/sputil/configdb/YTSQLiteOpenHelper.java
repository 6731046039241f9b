/*
 * Opens a SQLCipher database whose schema comes from one createSql string holding ";"-separated
 * statements. The no-argument getWritableDatabase and getReadableDatabase pass the key from
 * getPassword. onCreate runs each non-blank statement. onUpgrade runs them again with a leading
 * CREATE TABLE rewritten to CREATE TABLE IF NOT EXISTS, so tables that already exist are left
 * alone.
 */
package com.brinevik.utils.sputil.configdb;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 加密数据库的打开助手：建表语句由调用方给出（可含多条，以";"分隔），
 * 无参getWritableDatabase使用本应用的数据库口令。
 */
public class YTSQLiteOpenHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String createSql;

    public YTSQLiteOpenHelper(Context context, String name, int version, String createSql) {
        super(context, name, null, version);
        this.context = context.getApplicationContext();
        this.createSql = createSql;
        // SQLCipher's native libraries must be loaded before any database is opened, so this is
        // done when the helper is built.
        SQLiteDatabase.loadLibs(this.context);
    }

    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(getPassword());
    }

    public SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(getPassword());
    }

    /**
     * 数据库口令：由包名派生，同一应用始终相同
     */
    private String getPassword() {
        return context.getPackageName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (createSql == null) {
            return;
        }
        // A trailing ";" leaves a blank piece: "CREATE TABLE a(x);" splits into "CREATE TABLE
        // a(x)" and "", and only the first is run.
        for (String sql : createSql.split(";")) {
            if (sql.trim().length() > 0) {
                db.execSQL(sql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 缓存库：升级时保留已有表，只补建缺少的表
        if (createSql == null) {
            return;
        }
        for (String sql : createSql.split(";")) {
            if (sql.trim().length() > 0) {
                // The match is case-insensitive and only at the start of the trimmed statement.
                // Other statements, such as CREATE INDEX, run unchanged.
                db.execSQL(sql.trim().replaceFirst("(?i)^CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "));
            }
        }
    }
}
