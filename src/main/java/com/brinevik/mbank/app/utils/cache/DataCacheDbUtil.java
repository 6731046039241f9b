/*
 * Reads, inserts, updates and clears rows of the DataCache table in the SQLCipher database that
 * DBHelper opens, keyed by cache path. DataCacheManager uses getDataByPath both to serve cached
 * data and to choose between updateCacheData and addCacheData. Those two writes refuse a DataCache
 * whose isNull() is true, and each write runs in its own transaction.
 */
package com.brinevik.mbank.app.utils.cache;

import android.content.ContentValues;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.sqlite.DBHelper;
import com.brinevik.utils.StringUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据缓存的数据库操作
 */

public class DataCacheDbUtil {

    private static final String TAG = DataCacheDbUtil.class.getSimpleName();

    /**
     * 按路径查询缓存
     */
    public static DataCache getDataByPath(String path){
        // An empty path returns null without touching the database; any other path yields a
        // non-null object.
        if(StringUtil.isEmpty(path)){
            return null;
        }
        SQLiteDatabase db = DBHelper.getInstance().open();
        String sql = "SELECT * FROM DataCache WHERE CACHE_PATH = ?";
        Cursor cursor = null;
        // Created up front with empty fields, so a path with no matching row comes back as a blank
        // DataCache whose isNull() is true, not as null.
        DataCache data = new DataCache();
        try {
            cursor = db.rawQuery(sql, new String[]{path});
            // Only the first matching row is read; any further rows with the same path are
            // ignored.
            if (cursor != null && cursor.moveToNext()) {
                data.setCACHE_PATH(cursor.getString(cursor.getColumnIndex("CACHE_PATH")));
                data.setCACHE_DATA(cursor.getString(cursor.getColumnIndex("CACHE_DATA")));
                data.setDATA_VERSION(cursor.getString(cursor.getColumnIndex("DATA_VERSION")));
            }
        }catch (Exception ex){
            // The error is logged and data is still returned, possibly blank or partly filled.
            Logs.e(TAG,"获取"+path+"的缓存版本失败");
        }finally {
            DBHelper.getInstance().closeCursor(cursor);
        }
        return data;
    }

    /**
     * 更新
     */
    public static boolean updateCacheData(DataCache data){
        if(!data.isNull()) {
            try {
                SQLiteDatabase db = DBHelper.getInstance().open();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("CACHE_PATH", data.getCACHE_PATH());
                values.put("CACHE_DATA", data.getCACHE_DATA());
                values.put("DATA_VERSION", data.getDATA_VERSION());
                // The affected-row count from update is not used, so a true result means only that
                // no exception was thrown.
                db.update("DataCache", values, "CACHE_PATH =?", new String[]{data.getCACHE_PATH()});
                db.setTransactionSuccessful();
                db.endTransaction();
                return true;
            } catch (Exception ex) {

            }
        }
        // Reached when isNull() is true or a database call throws; the exception itself is
        // discarded.
        return false;
    }

    /**
     * 新增
     */
    public static boolean addCacheData(DataCache data){
        if(!data.isNull()) {
            try {
                SQLiteDatabase db = DBHelper.getInstance().open();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("CACHE_PATH", data.getCACHE_PATH());
                values.put("CACHE_DATA", data.getCACHE_DATA());
                values.put("DATA_VERSION", data.getDATA_VERSION());
                db.insert("DataCache", null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
                return true;
            } catch (Exception ex) {

            }
        }
        return false;
    }

    /**
     * 清空DataCache表
     */
    public static void removeAllData() {
        // Deletes every row with no condition, and unlike the other writes, exceptions here reach
        // the caller.
        SQLiteDatabase db = DBHelper.getInstance().open();
        db.beginTransaction();
        db.delete("DataCache", null, null);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
