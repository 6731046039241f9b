/*
 * Keeps string key-value pairs in one SQLCipher-encrypted table. Each access opens the database
 * with a passphrase obtained from EncryptJni. Callers share one instance from getInstance:
 * getValue reads a value, putValue inserts or overwrites one, and containsKey checks whether a key
 * is present. putValue and containsKey both find the row through findRowId. onCreate builds the
 * table on first open, and onUpgrade is empty, so raising DB_VERSION leaves an existing schema as
 * it is.
 */
package com.solvetec.froadsqbk.base.libs.database;

import android.content.ContentValues;
import android.content.Context;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.cursor.SqlcipherMigrationHook;
import com.solvetec.froadsqbk.base.libs.jni.EncryptJni;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class DataClipDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "SqlCliperDdHelper";

    private static final String DB_NAME = "cliperdatav2.db"; //数据库名
    private static final int DB_VERSION = 2; //数据库版本
    private static final String TABLE_NAME = "sq_base_data_map"; //数据库表名
    private static final String COLUMN_ID = "id"; //数据库列名
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    /**
     * The key column is UNIQUE, so there is at most one row per key, and the lookups below can
     * stop at the first row they find.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEY + " VARCHAR(200) UNIQUE, " + COLUMN_VALUE + " TEXT );";

    private static DataClipDbHelper instance;

    public DataClipDbHelper(Context context) {
        // The SqlcipherMigrationHook is built for the same DB_NAME and passed to the SQLCipher
        // helper as its database hook.
        super(context, DB_NAME, null, DB_VERSION, new SqlcipherMigrationHook(context, DB_NAME));
    }

    //返回当前数据库的秘钥
    private String getSecretKey() {
        EncryptJni encryptJni = new EncryptJni();
        return encryptJni.getSqlCipherSecretKey();
    }

    /**
     * 从数据库中查找row id
     * @return id
     */
    private long findRowId(String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openWritableDb();
            // The limit of "1" and moveToFirst yield the id of the matching row, or -1 when no row
            // matches. Exceptions are not caught here: containsKey passes them on to its caller,
            // while putValue logs them.
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_KEY + "=?", new String[]{key},
                    null, null, null, "1");
            // 当前key是否存在
            return !cursor.moveToFirst() ? -1 : cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取单例对象
     */
    public static synchronized DataClipDbHelper getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new DataClipDbHelper(SQApplication.getAppContext());
        }

        return instance;
    }

    private SQLiteDatabase openWritableDb() {
        // Every public method opens the database through here, with the passphrase from
        // getSecretKey.
        SQLiteDatabase db = getWritableDatabase(getSecretKey());
        return db;
    }

    /**
     * 获得内容
     * @param key 键
     * @return 属性数据
     */
    public String getValue(String key) {
        Cursor cursor = null;
        String result = null;
        try {
            SQLiteDatabase db = openWritableDb();
            // 获取key对应数据
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_VALUE}, COLUMN_KEY + "=?", new String[]{key},
                    null, null, null, null);
            // When nothing matches, result stays null. An exception is logged and also yields
            // null, so a caller cannot tell a missing key from a failed read.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(COLUMN_VALUE);
                result = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            SQLog.d(TAG, "getDataMapValue has exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 保存数据
     * @return true：保存成功 false：保存失败
     */
    public boolean putValue(String key, String value) {
        try {
            SQLiteDatabase db = openWritableDb();
            // Example: on an empty table, putValue("a","x") finds -1, inserts row 1 and returns
            // true. A later putValue("a","y") finds row 1 and replaces only its value, matching
            // the row by id.
            long rowId = findRowId(key);
            ContentValues cv = new ContentValues();
            if (rowId == -1) {
                cv.put(COLUMN_KEY, key);
                cv.put(COLUMN_VALUE, value);
                long resultCode = db.insert(TABLE_NAME, null, cv);
                // insert returns -1 on failure, so any non-positive row id is reported as false.
                if (resultCode <= 0) {
                    return false;
                }

            } else {
                cv.put(COLUMN_VALUE, value);
                db.update(TABLE_NAME, cv, COLUMN_ID + "=?", new String[] { String .valueOf(rowId)});
            }

            return true;
        } catch (Exception e) {
            // Any failure while opening, looking up or writing is logged and becomes false.
            SQLog.d(TAG, "insertOrUpdateDataMapValue has exception " + e.getMessage());
        }
        return false;
    }

    /**
     * 是否包含当前key
     */
    public boolean containsKey(String key) {
        return findRowId(key) != -1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // IF NOT EXISTS makes this harmless if the table already exists. The transaction
            // commits only if execSQL did not throw.
            db.execSQL(CREATE_TABLE_SQL);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
