/*
 * Stores a date number for each order id in its own SQLCipher-encrypted table, opened on each
 * access with the passphrase from EncryptJni. saveOrderDate inserts or updates an order's date,
 * and getOrderDate reads it back. saveOrderDate and containsOrder find rows through findRowId, and
 * deleteOrder does so via containsOrder. deleteBeforeOrderDate finds the oldest order dated below
 * a cutoff and passes its id to deleteOrder. Callers share one instance from getInstance; onCreate
 * builds the table and onUpgrade is empty.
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

public final class OrderClipDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "OrderCliperDdHelper";

    private static final String DB_NAME = "ordercliperdata.db"; //数据库名
    private static final int DB_VERSION = 2; //数据库版本
    private static final String TABLE_NAME = "sq_base_order_map"; //数据库表名
    private static final String COLUMN_ID = "id"; //数据库列名
    private static final String COLUMN_ORDER_ID = "orderId";
    private static final String COLUMN_ORDER_DATE = "orderDate";

    /**
     * orderId is UNIQUE, so each order has at most one row. orderDate is an INTEGER column, which
     * is why deleteBeforeOrderDate can compare it numerically against a cutoff.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ORDER_ID + " VARCHAR(200) UNIQUE, " + COLUMN_ORDER_DATE + " INTEGER );";

    private static OrderClipDbHelper instance;

    public OrderClipDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION, new SqlcipherMigrationHook(context, DB_NAME));
    }

    //返回当前数据库的秘钥
    private String getSecretKey() {
        EncryptJni encryptJni = new EncryptJni();
        String secret = encryptJni.getSqlCipherSecretKey();
        return secret;
    }

    /**
     * 获取单例对象
     */
    public static synchronized OrderClipDbHelper getInstance() {
        if (instance == null) {
            // Synchronized, so racing first calls still build only one instance.
            instance = new OrderClipDbHelper(SQApplication.getAppContext());
        }

        return instance;
    }

    /**
     * 从数据库中查找row id
     * @return id
     */
    private long findRowId(String orderId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openWritableDb();
            // The limit of "1" and moveToFirst give the id of the matching row, or -1 when there
            // is none. Exceptions propagate to the caller, so containsOrder and deleteOrder see
            // them, and saveOrderDate logs them.
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_ORDER_ID + "=?", new String[]{orderId},
                    null, null, null, "1");
            // 当前key是否存在
            return !cursor.moveToFirst() ? -1 : cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private SQLiteDatabase openWritableDb() {
        SQLiteDatabase db = getWritableDatabase(getSecretKey());
        return db;
    }

    public boolean deleteBeforeOrderDate(Long orderDate) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openWritableDb();
            // 按日期升序查找早于给定日期的订单，删除最早的一条
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ORDER_ID}, COLUMN_ORDER_DATE + "<" + orderDate,
                    null, null, null, COLUMN_ORDER_DATE + " ASC", null);
            // Only the first row of the ascending result is used, so one call deletes at most one
            // order. Example: with dates 100, 200 and 300 and a cutoff of 250, rows 100 and 200
            // match; the order dated 100 is deleted and the one dated 200 waits for a later call.
            if (cursor.moveToNext()) {
                String orderId = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_ID));
                SQLog.d(TAG, "deleteBeforeOrderDate  order " + orderId);
                // The deletion goes through deleteOrder, so its presence check and its exception
                // handling apply here as well.
                deleteOrder(orderId);
            }
            return false;
        } catch (Exception e) {
            SQLog.d(TAG, "deleteBeforeOrderDate has exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public  boolean deleteOrder(String orderId) {
        try {
            SQLiteDatabase db = openWritableDb();
            // An id with no row returns false without issuing a delete. The method returns true
            // only when at least one row was actually removed.
            if (containsOrder(orderId)) {
                int resultCode = db.delete(TABLE_NAME, COLUMN_ORDER_ID + "=?", new String[]{orderId});
                if (resultCode > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            SQLog.d(TAG, "insertOrUpdateDataMapValue has exception " + e.getMessage());
        }
        return false;
    }

    /**
     * 保存数据
     * @return true：保存成功 false：保存失败
     */
    public synchronized boolean saveOrderDate(String orderId, Long orderDate) {
        // The method is synchronized on the helper, so saves through the shared instance run their
        // lookup and write one at a time. getOrderDate and deleteOrder do not take this lock.
        try {
            SQLiteDatabase db = openWritableDb();
            // A new order gets a row holding both its id and its date. An existing order only has
            // its date replaced and keeps its row id.
            long rowId = findRowId(orderId);
            ContentValues cv = new ContentValues();
            if (rowId == -1) {
                cv.put(COLUMN_ORDER_ID, orderId);
                cv.put(COLUMN_ORDER_DATE, orderDate);
                long resultCode = db.insert(TABLE_NAME, null, cv);
                // insert returns -1 on failure, and that is reported as false.
                if (resultCode <= 0) {
                    return false;
                }

            } else {
                cv.put(COLUMN_ORDER_DATE, orderDate);
                db.update(TABLE_NAME, cv, COLUMN_ID + "=?", new String[] { String .valueOf(rowId)});
            }

            return true;
        } catch (Exception e) {
            // Exceptions from opening, the lookup or the write are logged and turned into false.
            SQLog.d(TAG, "insertOrUpdateDataMapValue has exception " + e.getMessage());
        }
        return false;
    }

    public Long getOrderDate(String orderId) {
        Long result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openWritableDb();
            cursor = db.query(TABLE_NAME, new String[]{ COLUMN_ORDER_DATE }, COLUMN_ORDER_ID + "=?", new String[]{ orderId },
                    null, null, null, null);
            // Returns null when the order has no row or when the query throws; the exception is
            // only logged.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(COLUMN_ORDER_DATE);
                result = cursor.getLong(columnIndex);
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
     * 是否包含当前key
     */
    public boolean containsOrder(String orderId) {
        return findRowId(orderId) != -1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // IF NOT EXISTS keeps this harmless on an existing table. The transaction commits only
            // if execSQL completed.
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
